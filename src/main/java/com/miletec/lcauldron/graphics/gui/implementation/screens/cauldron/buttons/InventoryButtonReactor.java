package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.buttons;

import com.miletec.framework.gui.TouchAdapter;

/**
 * This class owns inventory button features.
 */
public final class InventoryButtonReactor extends TouchAdapter {
	//--------------------------------------------------------------------------------
	// TOUCHADAPTER IMPLEMENTATION
	//--------------------------------------------------------------------------------
	@Override
	public void onUp(int x, int y) {
	}
}
