/*
 * Told the newly selected ingredient, or null when nothing is selected.
 */
package com.miletec.lcauldron.logic.playground.inventory;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

public interface CurrentItemChangedCallback {

	void currentItemChanged(BasicIngredient activeItem);
}
