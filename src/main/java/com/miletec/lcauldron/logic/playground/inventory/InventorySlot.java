/*
 * Holds one ingredient with its count; Inventory creates slots at zero and removes them when the
 * count reaches zero.
 */
package com.miletec.lcauldron.logic.playground.inventory;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

public class InventorySlot {

	private BasicIngredient ingredient = null;
	private int amount = 0;
	
	public InventorySlot(BasicIngredient ingredient, int amount) {
		this.ingredient = ingredient;
		this.amount = amount;
	}
	
	public BasicIngredient getIngredient() {
		return ingredient;
	}
	
	public int getAmount() {
		return amount;
	}
	
	/**
	 * Unlike the delta methods, this accepts any value, including a negative one.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	public void increaseAmount(int amountDelta) {
		if(amountDelta < 0) {
			throw new IllegalArgumentException("Non-positive amountDelta for adding");
		}
		amount += amountDelta;
	}
	
	public void decreaseAmount(int amountDelta) {
		// Rejects negative deltas and any delta above the current amount, so 3 minus 4 throws and
		// leaves 3; the amount cannot go below zero this way.
		if((amountDelta < 0) || (amount < amountDelta)) {
			throw new IllegalArgumentException("Invalid amountDelta for removing");
		}
		amount -= amountDelta;
	}
}
