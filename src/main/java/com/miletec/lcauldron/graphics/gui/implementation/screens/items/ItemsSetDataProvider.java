package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

/**
 * Supplies the money count and item list; setChanged tells callers whether those values need to be
 * fetched again.
 */
public interface ItemsSetDataProvider {

	/**
	 * @return if there were changes these changes must be reflected in results of {@link #getMoneyCount()}
	 * and {@link #getItemsList()}, else no changes must be made to still relevant values of mentioned methods
	 */
	boolean setChanged();
	
	int getMoneyCount();
	
	StoredItem[] getItemsList();
	
}
