/*
 * Fans one selection change out to every registered listener in registration order. It implements
 * the callback itself, so Inventory calls it like a single listener.
 */
package com.miletec.lcauldron.util.game;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.playground.inventory.CurrentItemChangedCallback;

import java.util.ArrayList;

public class CurrentItemChangedBroadcaster implements CurrentItemChangedCallback {

	private final ArrayList<CurrentItemChangedCallback> listeners = new ArrayList<CurrentItemChangedCallback>();
	
	public void addListener(CurrentItemChangedCallback listener) {
		// Duplicates are kept, so a listener added twice is called twice; removeListener drops
		// only the first occurrence.
		listeners.add(listener);
	}
	
	public void removeListener(CurrentItemChangedCallback listener) {
		listeners.remove(listener);
	}
	
	@Override
	public void currentItemChanged(BasicIngredient activeItem) {
		for(CurrentItemChangedCallback listener : listeners) {
			listener.currentItemChanged(activeItem);
		}
	}
}
