/*
 * Bundles the three cauldron-screen feedback widgets (pouring indicator, rotation clock and item
 * reactor) so CauldronEventsTracker receives them as one argument. The constructor rejects any
 * null, so the getters never return null, and the same three references are kept for the object's
 * lifetime.
 */
package com.miletec.lcauldron.controller;

import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.Clock;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.ItemReactor;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.PouringIndicator;

public final class CauldronVisualFeedback {
	
	private final PouringIndicator pouringFeedback;
	private final Clock rotationFeedback;
	private final ItemReactor itemReactor;
	
	public CauldronVisualFeedback(final PouringIndicator pouringFeedback,
			final Clock rotationFeedback, final ItemReactor itemReactor) {
		if (pouringFeedback == null || rotationFeedback == null || itemReactor == null) {
			throw new IllegalArgumentException("all arguments must be non-null references");
		}
		
		this.itemReactor = itemReactor;
		this.pouringFeedback = pouringFeedback;
		this.rotationFeedback = rotationFeedback;
	}
	
	public Clock getRotationFeedback() {
		return rotationFeedback;
	}
	
	public PouringIndicator getPouringFeedback() {
		return pouringFeedback;
	}
	
	public ItemReactor getItemReactor() {
		return itemReactor;
	}
}
