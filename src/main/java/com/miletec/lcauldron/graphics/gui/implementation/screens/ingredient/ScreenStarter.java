package com.miletec.lcauldron.graphics.gui.implementation.screens.ingredient;

import android.app.Activity;
import android.content.Intent;

import com.miletec.lcauldron.IngredientActivity;
import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

/**
 * Static utility class needed to start whole IngredientScreen.
 *
 */
public final class ScreenStarter {
	//--------------------------------------------------------------------------------
	// CONSTANTS
	//--------------------------------------------------------------------------------
	public final static String PARAMETER_SCORING_TIME = "SCORING_TIME";
	/** 
	 * Parameter containing an image name of ingredient icon.
	 */
	public static final String PARAMETER_INGREDIENT_ICON_NAME = "INGREDIENT_NAME";
	/**
	 * Parameter containing a resource id of ingredient name.
	 */
	public static final String PARAMETER_INGREDIENT_NAME_REF = "INGREDIENT_NAME_REF";
	/**
	 * Parameter containing a resource id of ingredient default description.
	 */
	public static final String PARAMETER_INGREDIENT_DESCRIPTION_REF = "INGREDIENT_DESCRIPTION_REF";
	/**
	 * Parameter containing a table index of alternate descriptions.
	 */
	public static final String PARAMETER_INGREDIENT_DESCRIPTION_TABLE = "INGREDIENT_DESCRIPTIONS_LOC_TABLE_INDEX";
	
	//--------------------------------------------------------------------------------
	// PUBLIC CALLS
	//--------------------------------------------------------------------------------
	
	private ScreenStarter() {
		// do nothing here
	}
	
	/**
	 * Creates an intent to start the IngredientScreen with specified ingredient.
	 * @param parent Intent parent.
	 * @param toShow The ingredient to show. Must be non-null reference.
	 * @param showDescription Whether to show default description or alternate one.
	 * @return Intent to start the ingredient activity with.
	 */
	public static Intent getIntent(Activity parent, BasicIngredient toShow, boolean showDescription) {
		// The null check covers only the ingredient; a null parent is passed on to the Intent
		// constructor.
		if(null == toShow) {
			throw new IllegalArgumentException();
		}
				
		// get intent
		Intent intentToShowIngredientInfo = new Intent(parent, IngredientActivity.class);
		intentToShowIngredientInfo.putExtra(PARAMETER_INGREDIENT_ICON_NAME, toShow.getIngredientIcon());
		intentToShowIngredientInfo.putExtra(PARAMETER_INGREDIENT_NAME_REF, toShow.getIngredientId());
				
		if(showDescription) {
			// Both branches write the same extra keys, so the receiver always finds a description
			// reference and a table index.
			intentToShowIngredientInfo.putExtra(PARAMETER_INGREDIENT_DESCRIPTION_REF, toShow.getDescriptionRef());
			intentToShowIngredientInfo.putExtra(PARAMETER_INGREDIENT_DESCRIPTION_TABLE, IngredientActivity.TABLE_INDEX_DESCRIPTIONS);
		}
		else {
			intentToShowIngredientInfo.putExtra(PARAMETER_INGREDIENT_DESCRIPTION_REF, toShow.getBrewedRef());
			intentToShowIngredientInfo.putExtra(PARAMETER_INGREDIENT_DESCRIPTION_TABLE, IngredientActivity.TABLE_INDEX_BREWED_TEXTS);
		}
				
		return intentToShowIngredientInfo;
	}
}
