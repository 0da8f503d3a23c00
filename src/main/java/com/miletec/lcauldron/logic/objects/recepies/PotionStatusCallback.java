/*
 * Receives potion events: a reset, a status change with its local delta and running total, a
 * failure, and a completion with its result.
 */
package com.miletec.lcauldron.logic.objects.recepies;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

public interface PotionStatusCallback {

	void potionReset();

	void potionStatusUpdated( float localStatusChange , float globalPotionStatus );
	
	void potionFailed();
	
	void potionCompleted( String recepieName, BasicIngredient potionResult, int resultAmount );
}
