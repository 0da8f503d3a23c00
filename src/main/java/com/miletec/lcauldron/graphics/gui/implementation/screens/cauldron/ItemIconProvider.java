package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.graphics.Bitmap;

/** Interface of class which can be used to obtain item icon for cauldron rendering layer. */
public interface ItemIconProvider
{
	/** Returns bitmap icon for current cauldron rendering layer item. */
	public Bitmap getCurrentItemIcon();
}
