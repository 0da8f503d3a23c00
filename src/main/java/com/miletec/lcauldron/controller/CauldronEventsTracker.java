/*
 * Implements CauldronListener and turns cauldron gestures into controller calls, clock and pouring
 * feedback and vibration. Rotation resets the clock at its start, feeds each step to
 * Clock.addAngle, vibrating when that returns true, and passes the total angle to cauldronMixed at
 * the end. A click drops a droppable item. A long click on a granular item starts pouring. Pouring
 * ends when the indicator reports every portion gone or when the long click ends, whichever comes
 * first. The pouringFinished flag makes the transfer happen only once.
 */
package com.miletec.lcauldron.controller;

import android.os.Vibrator;

import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.CauldronListener;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.Clock;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.PouringListener;

public final class CauldronEventsTracker implements CauldronListener {
	
	private static final int DEFAULT_MILLISECONDS_TO_VIBRATE_ON_FULL_CIRCLE = 50;
	
	private final Vibrator forceFeedback;
	private final CauldronController controller;
	private final CauldronVisualFeedback visualFeedback;
	
	private int millisecondsToVibrate = DEFAULT_MILLISECONDS_TO_VIBRATE_ON_FULL_CIRCLE;
	/**
	 * Set at longClickStarted to the slot's amount, the most portions a single pour can move.
	 */
	private int maxPortionsToTransfer = 0;
	private int portionsTransfered = 0;
	private boolean pouringFinished = true;
	
	public CauldronEventsTracker( final CauldronController controller,
			final CauldronVisualFeedback visualFeedback, final Vibrator forceFeedback ) {
		if (controller == null || visualFeedback == null || forceFeedback == null) {
			throw new IllegalArgumentException(
					"all arguments must be non-null references" );
		}
		
		this.forceFeedback = forceFeedback;
		this.controller = controller;
		this.visualFeedback = visualFeedback;
		
		visualFeedback.getPouringFeedback().setListener(new PouringListener() {
			@Override
			public void portionsGone(long count) {
				// Once the total reaches the slot amount the pour ends with time = ms per portion
				// × portions, e.g. 500 × 4 = 2000 ms, which the controller turns back into 4
				// portions. Otherwise each callback adds one full round to the clock.
				portionsTransfered += count;
				if (portionsTransfered >= maxPortionsToTransfer) {
					finishPouring(controller.getMillisecondPerPortion() * maxPortionsToTransfer);
					visualFeedback.getItemReactor().disactivate();
				} else {
					visualFeedback.getRotationFeedback().addAngle(Clock.DEGREESE_IN_ROUND, 1);
				}
			}
		});
	}
	
	public void setTimeToVibrateOnFullCircle(int milliseconds) {
		millisecondsToVibrate = milliseconds;
	}
	
	@Override
	public void rotationStarted() {
		visualFeedback.getRotationFeedback().reset();
	}

	@Override
	public void rotationFinished(long degrees) {
		controller.cauldronMixed(degrees);
		visualFeedback.getRotationFeedback().reset();
	}

	@Override
	public void rotationDetected(long degrees, int sign) {
		if ( visualFeedback.getRotationFeedback().addAngle( degrees, sign ) ) {
			// Vibrates only when addAngle returns true for this step.
			forceFeedback.vibrate(millisecondsToVibrate);
		}
	}

	@Override
	public void clickDetected() {
		if ( controller.isCurrentObjectDroppable() ) {
			visualFeedback.getItemReactor().disactivate();
			controller.objectDroppedInCauldron();
		}
	}

	@Override
	public void longClickStarted() {
		if ( controller.isCurrentObjectGranular() ) {
			visualFeedback.getRotationFeedback().reset();
			maxPortionsToTransfer = controller.getIngredientsCount();
			portionsTransfered = 0;
			pouringFinished = false;
			visualFeedback.getPouringFeedback().pouringStarted(controller.getMillisecondPerPortion());
		}
	}
	
	@Override
	public void longClickFinished(long timeDelta) {
		if ( controller.isCurrentObjectGranular() ) {
			finishPouring(timeDelta);
		} else {
			// For a non-granular item the end of a long click drops it whole; the controller does
			// nothing when no slot is selected.
			controller.objectDroppedInCauldron();
		}
		visualFeedback.getItemReactor().disactivate();
	}
	
	private void finishPouring(long timeDelta) {
		// Guards against a second transfer when the long click ends after portionsGone has already
		// finished the pour.
		if ( !pouringFinished ) {
			visualFeedback.getRotationFeedback().reset();
			visualFeedback.getPouringFeedback().pouringFinished();
			controller.objectTrasferredIntoCauldron(timeDelta);
			pouringFinished = true;
		}
	}
}
