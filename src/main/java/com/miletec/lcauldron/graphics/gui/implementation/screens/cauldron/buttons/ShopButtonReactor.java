/*
 * Replaces the touch-up callback inherited from TouchAdapter with an empty body, so a release at
 * any position does nothing here.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.buttons;

import com.miletec.framework.gui.TouchAdapter;

/**
 * Declared final, so no subclass can replace this empty onUp.
 */
public final class ShopButtonReactor extends TouchAdapter {
	//--------------------------------------------------------------------------------
	// TOUCHADAPTER IMPLEMENTATION
	//--------------------------------------------------------------------------------
	@Override
	public void onUp(int x, int y) {
	}
}
