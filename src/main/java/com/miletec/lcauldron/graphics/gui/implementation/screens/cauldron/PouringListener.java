package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

/**
 * Receives counts of whole portions completed; the count is always at least one.
 */
public interface PouringListener {
	/**
	 * Called when one or more portions are gone.
	 * @param portions How many portions are gone?
	 */
	void portionsGone(long portions);
}
