package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.util.Log;

import com.miletec.framework.gui.TouchAdapter;

/** Router for item click events.
 *  Note: client must pass events to this as described in TouchReactor interface. */
public final class ItemReactor extends TouchAdapter
{
	/** Toggles item selection and switches cauldron reactor mode accordingly. */
	@Override
	public void onUp(int x, int y)
	{
		// invert activated state and set corresponding state for rendering
		activated = !activated;
		// The render state is updated before the reactor mode, so the highlight matches the mode
		// that is about to start.
		itemRender.setItemSelected(activated);
		
		if (activated)
		{
			// Selecting the item turns the cauldron into click mode. Unselecting returns it to
			// stirring mode.
			cauldronReactor.reactOnClicks();
			Log.v("ItemReactor", "item selected");
		}
		else
		{
			cauldronReactor.reactOnStiring();
			Log.v("ItemReactor", "item unselected");
		}
	}

	
	/**
	 * This forces the unselected state whatever the current state is, so it is safe to call
	 * repeatedly.
	 */
	public void disactivate() {
		activated = false;
		itemRender.setItemSelected(false);
		cauldronReactor.reactOnStiring();
	}
	

	/** Creates router with given settings.
	 *  @param itemRender Render target for item of cauldron layer.
	 *  @param cauldronReactor Reactor for detecting clicks and twists on cauldron. */
	public ItemReactor(ItemRender itemRender, CauldronReactor cauldronReactor)
	{
		this.itemRender = itemRender;
		this.cauldronReactor = cauldronReactor;
	}

	
// private:
	private final ItemRender itemRender;
	private final CauldronReactor cauldronReactor;
	private boolean activated = false;
}
