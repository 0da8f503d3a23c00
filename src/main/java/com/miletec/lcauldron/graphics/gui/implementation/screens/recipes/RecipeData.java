package com.miletec.lcauldron.graphics.gui.implementation.screens.recipes;

/**
 * Class holds all necessary data to represent a recipe in recipes screen.
 * <b>Note</b>, that changing it's field can be accessed in a non-synchronized manner,
 * so any modifications to the recipe fields must occur in a safe context.
 * @see RecipeRender class
 *
 */
public final class RecipeData
{
    /**
     * Name of drawable id for this recipe.
     * For example "recipe_view_recipe_image_potion_0".
     */
    private String potionIconName = null;
    
    /**
     * Potion name.
     */
    private String potionName = null;
    
    /**
     * Potion recipe.
     */
    private String recipe = null;
    
    /**
     * Flag that shows whether the recipe data can be presented to the user or not.
     * The default value is false.
     */
    private boolean isVisible = false;
    
    /**
     * Order number of a recipe, that it has in the ordered recipe set.
     */
    private final int orderNumber;
    
    /**
     * Cost of the recipe.
     */
    private final int cost;
    
    /**
     * Constructs a recipe data object.
     * @param potionName
     *         Name of the potion, non-null string is required.
     * @param orderNumber
     *         Order number of the potion, non-negative number is required.
     * @param cost
     *         Cost of the potion, non-negative number is required.
     */
    public RecipeData(String potionName, int orderNumber, int cost)
    {
        this.potionName = potionName;
        
        // Order number and cost are fixed at construction; only the name, icon name, recipe text
        // and visibility can change afterwards.
        this.orderNumber = orderNumber;
        
        this.cost = cost;
    }
    
    public String getPotionIconName()
    {
        return potionIconName;
    }
    
    public void setPotionIconName(String potionIconName)
    {
        this.potionIconName = potionIconName;
    }
    
    public String getPotionName()
    {
        return potionName;
    }
    
    public void setPotionName(String potionName)
    {
        this.potionName = potionName;
    }
    
    /**
     * Returns the text stored by setRecipe; the getter and setter names differ but refer to the
     * same field.
     */
    public String getRecipeDescription()
    {
        return recipe;
    }
    
    /**
     * A null recipe stays null until set; RecipeRender passes it straight to its text render.
     */
    public void setRecipe(String recipe)
    {
        this.recipe = recipe;
    }
    
    public boolean isVisible()
    {
        return isVisible;
    }
    
    /**
     * Visibility decides whether RecipeRender draws the real icon and recipe or the unknown icon
     * and cost.
     */
    public void setVisible(boolean isVisible)
    {
        this.isVisible = isVisible;
    }
    
    public int getCost()
    {
        return cost;
    }
    
    public int getOrderNumber()
    {
        return orderNumber;
    }
}
