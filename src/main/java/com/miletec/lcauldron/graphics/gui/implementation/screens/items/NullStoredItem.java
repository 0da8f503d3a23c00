/*
 * Placeholder entry with a fixed bitmap name. It cannot be selected, always reports zero amount
 * and ignores amount changes.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

public final class NullStoredItem extends StoredItem {
	
	public NullStoredItem() {
		super("null_image");
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public int getAmount() {
		return 0;
	}
	
	@Override
	public void setAmount(int amount) {
	}
}
