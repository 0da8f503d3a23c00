/*
 * Implements every PotionStatusCallback method with an empty body. A caller can register it as it
 * stands, or extend it and override only the events it needs.
 */
package com.miletec.lcauldron.logic.objects.recepies;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

/**
 * Stub for potion status callback
 */
public class StatusCallbackStub implements PotionStatusCallback {

	@Override
	public void potionReset() {
	}

	@Override
	public void potionStatusUpdated(float localStatusChange,
			float globalPotionStatus) {
	}

	@Override
	public void potionFailed() {
	}

	@Override
	public void potionCompleted(String recepieName,
			BasicIngredient potionResult, int resultAmount) {
	}

}
