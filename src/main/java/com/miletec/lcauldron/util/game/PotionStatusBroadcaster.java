/*
 * Relays each potion event to every registered callback in registration order, passing the
 * arguments through unchanged. The events are completion, failure, status update and reset. It
 * implements the callback itself, so a producer can hold it as a single callback.
 */
package com.miletec.lcauldron.util.game;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.objects.recepies.PotionStatusCallback;

import java.util.ArrayList;

public class PotionStatusBroadcaster implements PotionStatusCallback {

	private final ArrayList<PotionStatusCallback> callbacks = new ArrayList<PotionStatusCallback>();
	
	public void addCallbak(PotionStatusCallback callback) {
		// A callback added twice receives every event twice; removeCallback drops only the first
		// occurrence.
		callbacks.add(callback);
	}
	
	public void removeCallback(PotionStatusCallback callback) {
		callbacks.remove(callback);
	}
	
	@Override
	public void potionCompleted(String recepieName, BasicIngredient result, int resultAmount) {
		for(PotionStatusCallback callback : callbacks) {
			callback.potionCompleted(recepieName, result, resultAmount);
		}

	}

	@Override
	public void potionFailed() {
		for(PotionStatusCallback callback : callbacks) {
			callback.potionFailed();
		}

	}

	@Override
	public void potionStatusUpdated(float localStatusChange, float globalPotionStatus) {
		for(PotionStatusCallback callback : callbacks) {
			callback.potionStatusUpdated(localStatusChange, globalPotionStatus);
		}
	}

	@Override
	public void potionReset() {
		for(PotionStatusCallback callback : callbacks) {
			callback.potionReset();
		}
	}
	

}
