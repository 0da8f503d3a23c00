package com.miletec.lcauldron.graphics.gui.implementation.screens.recipes;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.miletec.framework.gui.Render;
import com.miletec.framework.gui.TextRender;
import com.miletec.lcauldron.R;
import com.miletec.lcauldron.graphics.gui.implementation.IntegerRender;
import com.miletec.lcauldron.graphics.gui.implementation.LabelRender;

/**
 * Class incapsulates specific rendering functionality of
 * the recipe view.
 * <b>Note</b>, that after any data will be accessed from other threads
 * it must be synchronized.
 */
public final class RecipeRender implements Render
{
    
    /**
     * Bitmap icon of potion for previously treated recipe.
     * If no recipe has been set yet then null reference is kept.
     */
    private Bitmap potionIcon = null;
    
    //TODO discover whether it is needed to release the bitmap?
    /**
     * Bitmap icon of an unknown potion.
     */
    private Bitmap nullPotionIcon = null;
    
    /**
     * Holds currently set potion icon bitmap resource id.
     */
    private int bitmapResourceId = 0;
    
    /**
     * Flag holds whether the current recipe is visible or not.
     */
    private boolean currentRecipeVisible = false;
    
    /**
     * Bounding box in which the potion icon will be shown.
     * It is constructed in constructor.
     */
    private final Rect iconBoundingBox = new Rect();
    
    /**
     * Render for a recipe name.
     */
    private final LabelRender recipeNameRender;
    
    /**
     * Render for a potion cost render.
     */
    private final IntegerRender recipeCostRender;
    
    /**
     * Render for a recipe owned tag.
     */
    private final LabelRender recipeOwnedTagRender;
    
    /**
     * Render for a potion recipe.
     */
    private final TextRender recipeRender;
    
    /**
     * Resource object, to access resources from XML files.
     * Initialized in constructor.
     */
    private final Resources resources;
    
    /**
     * Constructs recipe render.
     * @param context Can't be null.
     */
    public RecipeRender(Context context)
    {
        // The constructor reads all layout values and bitmaps through the context, so a null
        // context is rejected before anything is built.
        if(context == null)
        {
            throw new IllegalArgumentException("'context' must be non-null reference");
        }
        
        // The label font is set up before any LabelRender is created below.
        LabelRender.setupFont(context.getAssets());
        
        resources = context.getResources();
        
        nullPotionIcon = ((BitmapDrawable) resources.getDrawable(R.drawable.recipe_view_unknown_recipe_image)).getBitmap();
        
        int x = resources.getInteger(R.integer.recipes_screen_icon_x);
        int y = resources.getInteger(R.integer.recipes_screen_icon_y);
        int width = resources.getInteger(R.integer.recipes_screen_icon_width);
        int height = resources.getInteger(R.integer.recipes_screen_icon_height);
        
        // Rect takes right and bottom, not size: x=10, y=20, width=64, height=64 gives the box
        // (10, 20, 74, 84).
        iconBoundingBox.set(x, y, x + width, y + height);
        
        int nameTextSize = resources.getInteger(R.integer.recipes_screen_potion_name_text_size);
        x = resources.getInteger(R.integer.recipes_screen_potion_name_x);
        y = resources.getInteger(R.integer.recipes_screen_potion_name_y);
        
        recipeNameRender = new LabelRender(x, y, nameTextSize);
        recipeNameRender.switchOnRender();
        
        int costTextSize = resources.getInteger(R.integer.recipes_screen_potion_cost_text_size);
        x = resources.getInteger(R.integer.recipes_screen_potion_cost_x);
        y = resources.getInteger(R.integer.recipes_screen_potion_cost_y);
        
        int costTextColor = resources.getColor(R.color.recipes_screen_potion_cost_text_color);
        recipeCostRender = new IntegerRender(x, y, costTextSize);
        recipeCostRender.setTextColor(costTextColor);
        recipeCostRender.switchOnRender();
        // The cost has no upper bound applied, so large costs are rendered in full.
        recipeCostRender.switchOffUpperBound();
        
        // The owned tag reuses the cost position, size and colour; render draws either the tag or
        // the cost, never both, so they share one spot.
        recipeOwnedTagRender = new LabelRender(x, y, costTextSize);
        recipeOwnedTagRender.setTextColor(costTextColor);
        recipeOwnedTagRender.setTextToRender(resources.getString(R.string.recipes_screen_recipe_owned_marker));
        recipeOwnedTagRender.switchOnRender();
        
        int recipeTextSize = resources.getInteger(R.integer.recipes_screen_recipe_text_size);
        x = resources.getInteger(R.integer.recipes_screen_recipe_text_x);
        y = resources.getInteger(R.integer.recipes_screen_recipe_text_y);
        width = resources.getInteger(R.integer.recipes_screen_recipe_text_bb_width);
        height = resources.getInteger(R.integer.recipes_screen_recipe_text_bb_height);
        
        recipeRender = new TextRender(context, x, y, width, height);
        recipeRender.setTextParameters(Color.BLACK, recipeTextSize);
    }
    
    /**
     * Sets that the current recipe became visible.
     */
    public void recipeBecameVisible()
    {
        currentRecipeVisible = true;
    }
    
    /**
     * The recipe was changed.
     * @param data Previously loaded recipe.
     */
    public void recipeChanged(RecipeData data)
    {
        // A null recipe is only logged; the previous icon and texts remain on screen.
        if(data != null)
        {
            // The icon name is resolved at run time to a drawable id; the id is kept so
            // reloadResources can fetch the bitmap again.
            bitmapResourceId = resources.getIdentifier(data.getPotionIconName(), "drawable", "com.miletec.lcauldron");
            potionIcon = ((BitmapDrawable) resources.getDrawable(bitmapResourceId)).getBitmap();
            
            currentRecipeVisible = data.isVisible();
            
            recipeRender.setText(data.getRecipeDescription());
            
            // The label is the order number followed by the name, e.g. order 3 and name "Elixir"
            // give "3. Elixir".
            recipeNameRender.setTextToRender(String.valueOf(data.getOrderNumber()) + ". " + data.getPotionName());
            
            recipeCostRender.setValueToRender(data.getCost());
        }
        else
        {
            Log.v("RecipeRender.recipeChanged", "'data' argument is null");
        }
    }
    
    /**
     * Scrolls recipe text upwards.
     */
    public void scrollRecipeUp()
    {
        recipeRender.scrollUp();
    }
    
    /**
     * Scrolls recipe text down.
     */
    public void scrollRecipeDown()
    {
        recipeRender.scrollDown();
    }
    
    @Override
    public void render(Canvas canvas)
    {
        // don't render until something is set
        if(canvas != null && potionIcon != null)
        {
            recipeNameRender.render(canvas);
            
            if(currentRecipeVisible)
            {
                // Passing a null source rect scales the whole bitmap into iconBoundingBox.
                canvas.drawBitmap(potionIcon, null, iconBoundingBox, null);
                recipeRender.render(canvas);
                recipeOwnedTagRender.render(canvas);
            }
            else
            {
                // show that the recipe is currently unknown
                canvas.drawBitmap(nullPotionIcon, null, iconBoundingBox, null);
                recipeCostRender.render(canvas);
            }
        }
    }
    
    @Override
    public void freeResources()
    {
        // Releases only the child renders; the bitmaps held here are left as they are.
        recipeCostRender.freeResources();
        recipeOwnedTagRender.freeResources();
        recipeRender.freeResources();
        recipeNameRender.freeResources();
    }
    
    /**
     * The icon is reloaded through the resources kept from the constructor, using the id saved in
     * recipeChanged; the argument only gates the reload and is handed to the child renders.
     */
    @Override
    public void reloadResources(Resources resources)
    {
        if(resources != null)
        {
            // Zero means no recipe was applied yet, so there is no icon to reload.
            if (0 != bitmapResourceId)
                potionIcon = ((BitmapDrawable) this.resources.getDrawable(bitmapResourceId)).getBitmap();
            recipeCostRender.reloadResources(resources);
            recipeRender.reloadResources(resources);
            recipeNameRender.reloadResources(resources);
            recipeOwnedTagRender.reloadResources(resources);
        }
    }
    
}
