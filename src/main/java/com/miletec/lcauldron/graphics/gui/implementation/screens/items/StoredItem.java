/*
 * Holds one store entry's bitmap name, amount and granular flag. The store screen reads these to
 * draw slots and labels, and subclasses may override selectability and amount handling.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

public class StoredItem {

	private boolean isGranular = false;
	private int amount = 0;
	private final String bitmapName;

	public StoredItem(final String bitmapName) {
		this.bitmapName = bitmapName;
	}

	public boolean isGranular() {
		return isGranular;
	}

	public boolean isSelectable() {
		return true;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(final int amount) {
		this.amount = amount;
	}

	public void setGranular(final boolean isGranular) {
		this.isGranular = isGranular;
	}

	public String getBitmapName() {
		return bitmapName;
	}
}
