package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

/** Interface of the listener which listens events from clock gauge. */
public interface ClockListener
{
	/** Action executed when clock gauge has completed a full round. */
	void roundFinished();

	/** Action executed when clock gauge has been reset to zeroed state. */
	void clockResetted();
}
