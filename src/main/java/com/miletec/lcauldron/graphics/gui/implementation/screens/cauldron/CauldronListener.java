package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

/** Interface of the listener which listens events from the cauldron. */
public interface CauldronListener
{
	/** Notifies this listener that some click detected. */
	void clickDetected();
	
	/** Notifies this listener that some long click event started. */
	void longClickStarted();
	
	/** Notifies this listener that some long click event finished.
	 *  @param timeElapsed Length of long click event in milliseconds. */
	void longClickFinished(long timeElapsed);
	
	/** Notifies this listener that some rotation event started. */
	void rotationStarted();
	
	/** Notifies this listener that some rotation event finished.
	 *  @param totalRotationAreaDegrees Rotation area of finished
	 *   rotating session in degrees. */
	void rotationFinished(long totalRotationAreaDegrees);
	
	/** Notifies this listener that some rotation event detected.
	 *  @param rotationAreaDegrees Rotation area detected since
	 *  previous rotation event in degrees.
	 *  @param rotationSign Sign of rotation. */
	void rotationDetected(long rotationAreaDegrees, int rotationSign);
}
