/*
 * Callback with a single no-argument method, invoked by ItemsListRender once its sliding shift
 * animation has completed.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.items;

public interface AnimationFinishedListener {

	public void animationFinished();
	
}
