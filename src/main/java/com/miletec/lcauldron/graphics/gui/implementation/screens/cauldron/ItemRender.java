package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.miletec.framework.gui.Render;
import com.miletec.lcauldron.R;

/** Menu routine for operating with item in cauldron screen. */
public final class ItemRender implements Render
{
	/** Creates item in rendering queue instance with given settings.
	 *  @param resources Aggregated bitmap resources used in rendering.
	 *  @param iconsProvider Source of current rendering layer item icon.
	 *  @throws IllegalArgumentException If some of arguments is null. */
	public ItemRender(Resources resources, ItemIconProvider iconsProvider)
	{
		if (resources == null)
		{
			throw new IllegalArgumentException("'resources' must be non-null reference");
		}
		
		if (iconsProvider == null)
		{
			throw new IllegalArgumentException("'iconsProvider' must be non-null reference");
		}
		
		// The bitmaps must be loaded before render, which reads their heights.
		reloadResources(resources);
		
		this.iconProvider = iconsProvider;

		int itemIconX = resources.getInteger(R.integer.cauldron_screen_item_icon_x);
		int itemIconY = resources.getInteger(R.integer.cauldron_screen_item_icon_y);
		int itemIconWidth = resources.getInteger(R.integer.cauldron_screen_item_icon_width);
		int itemIconHeight = resources.getInteger(R.integer.cauldron_screen_item_icon_height);
		
		itemIconRect.set(itemIconX, itemIconY, itemIconX + itemIconWidth, itemIconY + itemIconHeight);
	}
	
	
	/** Updates render item appearance depending on {@code selected} value.
	 *  @param selected Item selection flag. */
	public void setItemSelected(boolean selected)
	{
		itemSelected = selected;
	}

	
	@Override
	public void render(Canvas renderTarget)
	{
		if (renderTarget != null)
		{
			// initialize highlightingY if needed
			// (we want LAZY_INIT_NEEDED == highlightingY value
			//  be outside valid range of canvas height parameter)
			if (LAZY_INIT_NEEDED == highlightingY)
			{
				int canvasHeight = renderTarget.getHeight();
				// The highlight and the foreground are aligned with the bottom edge of the canvas.
				highlightingY = canvasHeight - selectedItemHighlighting.getHeight();
				itemForegroundY = canvasHeight - itemForeground.getHeight();
			}

			if (itemSelected)
			{
				renderTarget.drawBitmap(selectedItemHighlighting, 0, highlightingY, null);
			}

			Bitmap itemIcon = iconProvider.getCurrentItemIcon();
			// A null icon from the provider falls back to the default icon.
			if (itemIcon == null)
			{
				itemIcon = defaultItemIcon;
			}
			// The icon is scaled into the rectangle set from the resource values.
			renderTarget.drawBitmap(itemIcon, null, itemIconRect, null);
			renderTarget.drawBitmap(itemForeground, 0, itemForegroundY, null);
		}
	}


	@Override
	public void freeResources()
	{
		// These bitmaps are recycled, so reloadResources must run before the next render call.
		itemForeground.recycle();
		defaultItemIcon.recycle();
		selectedItemHighlighting.recycle();
	}


	@Override
	public void reloadResources(Resources source)
	{
		if (source != null)
		{
			itemForeground = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_item_icon_cover);
			defaultItemIcon = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_item_icon_default);
			selectedItemHighlighting = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_item_selected);
		}
	}
	
	
// private:
	private final ItemIconProvider iconProvider;
	private final int LAZY_INIT_NEEDED = -1;
	private final Rect itemIconRect = new Rect();

	private Bitmap itemForeground;
	private Bitmap defaultItemIcon;
	private Bitmap selectedItemHighlighting;
	
	private int highlightingY = LAZY_INIT_NEEDED;
	private int itemForegroundY = LAZY_INIT_NEEDED;
	
	private boolean itemSelected;
}
