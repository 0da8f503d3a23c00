package com.miletec.lcauldron.controller;

import android.content.Context;

import com.miletec.framework.util.tech.StringsTable;
import com.miletec.lcauldron.R;
import com.miletec.lcauldron.graphics.gui.implementation.screens.recipes.RecipeData;
import com.miletec.lcauldron.logic.objects.recepies.Recepie;
import com.miletec.lcauldron.logic.playground.Playground;
import com.miletec.lcauldron.logic.playground.cookbook.RecepieRecord;

/**
 * The class responsible for controlling communications between playground's COOKBOOK and
 * RECIPES VIEW. The purpose of this class is to shield from RECIPES VIEW all implementation
 * details about COOKBOOK and PLAYGROUND, and to provide RECIPES VIEW
 * with UI-specific methods to control the view and to extract data from PLAYGROUND to
 * display.
 */
public final class RecipesListController
{
    /**
     * Name used for testing/debug purposes only.
     */
    private static final String DEBUG_PROFILE_NAME = "sally";

    /**
     * Character's CLASS used for testing/debug purposes only.
     */
    private static final String DEBUG_PROFILE_CLASS = "Alchemist";

    /**
     * The table with localized names of different recipes.
     */
    private final StringsTable recipesNamesLocalizationTable;

    /**
     * The table with localized descriptions of different recipes.
     */
    private final StringsTable recipesDescriptionsLocalizationTable;

    /**
     * The world represent abstraction level of logic's playground. It does not have
     * any location objects, nor any physical objects, nor any view abstractions.
     * They have only logic mechanics.
     */
    private Playground playground = null;

    /**
     * Constructor. Initializes database objects and opens the COOKBOOK.
     */
    public RecipesListController(Context context)
    {
        init(context);
        recipesNamesLocalizationTable = new StringsTable(
                R.xml.recepies_names_ref, context.getResources());
        recipesDescriptionsLocalizationTable = new StringsTable(
                R.xml.recepies_descriptions_ref, context.getResources());
    }

    /**
     * Opens COOKBOOK for DEBUG_PROFILE_NAME profile with the class of DEBUG_PROFILE_CLASS.
     */
    private void init(Context context)
    {
        // Playground opens the cookbook and inventory for the fixed debug profile; cleanup and
        // saveState just delegate to it.
        playground = new Playground(context, DEBUG_PROFILE_NAME, DEBUG_PROFILE_CLASS);
    }

    /**
     * Restores controller's state from the database.
     */
    public void reloadState(Context context)
    {
        cleanup();
        init(context);
    }

    /**
     * Saves controller's state to the database.
     */
    public void saveState()
    {
        playground.saveState();
    }

    /**
     * Closes the database and performs the cleanup.
     */
    public void cleanup()
    {
        playground.cleanup();
    }

    /**
     * Checks if currently current recipe can be bought - means if it is not bought yet
     * and if user can afford it.
     *
     * @return true if recipe can be bought
     */
    public boolean canBuyCurrentRecipe()
    {
        // The default is false, so a missing bookmark or an already revealed recipe cannot be
        // bought.
        boolean result = false;
        RecepieRecord recepieRecord = playground.getCookbook().getBookmarkedRecepieRecord();
        // A recipe that is not visible yet is treated as not owned.
        if (recepieRecord != null && !recepieRecord.isVisible())
        {
            // Exact gold is enough: a cost of 50 with 50 gold returns true.
            result = recepieRecord.getRecepie().getRecepieCost() <= playground.getInventory().getGold();
        }

        return result;
    }

    /**
     * Processes the purchase of a new recipe: takes money from the inventory and reveals recipe.
     */
    public void currentRecipeBought()
    {
        // The affordability check runs first, so a recipe that is already visible is never charged
        // again.
        if (canBuyCurrentRecipe())
        {
            final RecepieRecord recepieRecord = playground.getCookbook().getBookmarkedRecepieRecord();
            if (recepieRecord != null)
            {
                // Gold is taken before the recipe is revealed; the change stays in memory until
                // saveState.
                playground.getInventory().takeGold(recepieRecord.getRecepie().getRecepieCost());
                recepieRecord.setVisible(true);
            }
        }
    }

    /**
     * Selects next recipe.
     */
    public void nextRecipe()
    {
        playground.getCookbook().nextRecepie();
    }

    /**
     * Selects previous recipe.
     */
    public void previousRecipe()
    {
        playground.getCookbook().previousRecepie();
    }

    /**
     * Requests a recipe to show.
     *
     * @return currently selected recipe
     */
    public RecipeData getCurrentRecipe()
    {
        RecipeData result;
        final RecepieRecord recepieRecord = playground.getCookbook().getBookmarkedRecepieRecord();
        if (recepieRecord != null)
        {
            final Recepie recepie = recepieRecord.getRecepie();
            final String recipeNameId = recepie.getRecepieName();
            final String recipeDescriptionId = recepie.getRecepieDescription();
            final String resultPotionName = recipesNamesLocalizationTable.getById(recipeNameId);
            final String recipeDescription = recipesDescriptionsLocalizationTable.getById(recipeDescriptionId);
            // The bookmark index is zero-based, and the displayed number starts at 1.
            final int recipeOrderNumber = playground.getCookbook().getBookmarkIndex() + 1;
            result = new RecipeData(resultPotionName, recipeOrderNumber, recepie.getRecepieCost());
            result.setRecipe(recipeDescription);
            result.setPotionIconName(recepie.getResultingIngredient().getIngredientIcon());
            result.setVisible(recepieRecord.isVisible());
        }
        else
        {
            // A missing bookmarked record is fatal here, unlike canBuyCurrentRecipe, which just
            // returns false.
            throw new RuntimeException("Null recepie record, means we have invalid character.");
        }

        return result;
    }
}
