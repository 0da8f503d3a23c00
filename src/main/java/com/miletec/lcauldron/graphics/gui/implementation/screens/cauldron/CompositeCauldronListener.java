package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import java.util.ArrayList;

/** Implementation for cauldron listener composition. */
public class CompositeCauldronListener implements CauldronListener
{
	/** Adds a listener to component list. 
	 *  @param l  listener to add */
	public void addListener(CauldronListener l)
	{
		// Duplicates and null values are accepted. A duplicate is notified twice, and a null
		// element fails when events are dispatched.
		listeners.add(l);
	}

	
	/** Removes a listener from component list. 
	 *  @param l Listener to remove. Note: if this listener
	 *  doesn't exist in list, the remove operation has no effect */
	public void removeListener(CauldronListener l)
	{
		// Only the first matching entry is removed.
		listeners.remove(l);
	}
	
	
	public CompositeCauldronListener()
	{
		listeners = new ArrayList<CauldronListener>(2);
	}
	
	public void rotationStarted()
	{
		// The size is read on every iteration, so a listener removed during dispatch can cause the
		// next listener to be skipped.
		for (int i = 0; i < listeners.size(); ++i)
		{
			listeners.get(i).rotationStarted();
		}
	}

	
	public void rotationFinished(long degrees)
	{
		for (int i = 0; i < listeners.size(); ++i)
		{	
			listeners.get(i).rotationFinished(degrees);
		}
	}

	
	public void rotationDetected(long degrees, int sign)
	{
		for (int i = 0; i < listeners.size(); ++i)
		{
			listeners.get(i).rotationDetected(degrees, sign);
		}
	}

	
	public void clickDetected()
	{
		for (int i = 0; i < listeners.size(); ++i)
		{
			listeners.get(i).clickDetected();
		}
	}

	
	public void longClickStarted()
	{
		for (int i = 0; i < listeners.size(); ++i)
		{
			listeners.get(i).longClickStarted();
		}
	}

	
	public void longClickFinished(long timeDelta)
	{
		for (int i = 0; i < listeners.size(); ++i)
		{
			listeners.get(i).longClickFinished(timeDelta);
		}
	}


// private:
	private final ArrayList<CauldronListener> listeners;
}
