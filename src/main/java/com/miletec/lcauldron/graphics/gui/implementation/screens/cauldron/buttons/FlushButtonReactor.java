package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.buttons;

import com.miletec.framework.gui.TouchAdapter;

/**
 * This class owns flush ingredient button features.
 */
public final class FlushButtonReactor extends TouchAdapter {
	//--------------------------------------------------------------------------------
	// TOUCHADAPTER IMPLEMENTATION
	//--------------------------------------------------------------------------------
	@Override
	public void onUp(int x, int y) {
	}
}
