/*
 * Contract the store screen calls to select an item by full-list index and get its name, step its
 * amount, read the cost, commit it, and get the current ingredient.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

public interface ItemsStoreController {

	int selectedItemsCost();

	boolean selectedItemAmountCouldBeDecreased();

	boolean selectedItemAmountCouldBeIncreased();

	void processSelectedItem();

	String itemSelected(int itemIndex);
	int selectedItemAmountIncreased();
	int selectedItemAmountDecreased();
	
	BasicIngredient getCurrentItem();
}
