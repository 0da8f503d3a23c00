package com.miletec.lcauldron.graphics.effects;

import android.content.res.Resources;
import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/** Sprite over grey frames which it colours, keeping the coloured frames of its last few colourings. */
public class CachingSprite extends Sprite
{
	CachingSprite(Bitmap[] frames, int[] durations, int cacheSize)
	{
		super(frames, durations);
		this.cacheSize = cacheSize;
	}
	
	
	/** Places the upper-left corner of the sprite. */
	public void setXY(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
	
	
	/** Adds the values to the red, green, blue and alpha of every pixel of the frames. */
	public void setColoring(int r, int g, int b, int a)
	{
		// Kept so that reloadResources can colour the frames again after freeResources has dropped
		// them.
		coloring = new int[] { r, g, b, a };
		final List<Integer> key = Arrays.asList(r, g, b, a);
		// Taking the entry out and putting it back moves it to the end of the insertion-ordered
		// map, so the first entry is the colouring used longest ago.
		colored = cache.remove(key);
		if (colored == null)
		{
			colored = colorFrames();
			// The isEmpty check means a cacheSize of 0 or less still keeps the current colouring
			// instead of failing on an empty map.
			if (cache.size() >= cacheSize && !cache.isEmpty())
			{
				// the colouring used longest ago goes
				final Iterator<Bitmap[]> oldest = cache.values().iterator();
				// The frames go back before the entry leaves the map; the new frames just made are
				// not in it yet, so they are never the ones recycled.
				recycle(oldest.next());
				oldest.remove();
			}
		}
		cache.put(key, colored);
	}
	
	
	@Override
	public void freeResources()
	{
		for (Bitmap[] copies : cache.values())
		{
			recycle(copies);
		}
		cache.clear();
		colored = null;
	}
	
	
	@Override
	public void reloadResources(Resources resources)
	{
		if (coloring != null)
		{
			setColoring(coloring[0], coloring[1], coloring[2], coloring[3]);
		}
	}
	
	
	@Override
	Bitmap frameToDraw(int frame)
	{
		// The grey frames are drawn as they are before any colouring and after freeResources.
		return (colored == null) ? frames[frame] : colored[frame];
	}
	
	
	private Bitmap[] colorFrames()
	{
		final Bitmap[] result = new Bitmap[frames.length];
		for (int i = 0; i < frames.length; ++i)
		{
			final int width = frames[i].getWidth();
			final int height = frames[i].getHeight();
			final int[] pixels = new int[width * height];
			frames[i].getPixels(pixels, 0, width, 0, 0, width, height);
			for (int p = 0; p < pixels.length; ++p)
			{
				final int pixel = pixels[p];
				// Each ARGB channel is shifted down, has its value added and is clamped: red 200
				// plus 100 stays at 255, and red 200 minus 250 becomes 0.
				pixels[p] = (channel(pixel >>> 24, coloring[3]) << 24) | (channel(pixel >> 16, coloring[0]) << 16)
					| (channel(pixel >> 8, coloring[1]) << 8) | channel(pixel, coloring[2]);
			}
			result[i] = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		}
		return result;
	}
	
	
	private static int channel(int value, int added)
	{
		return Math.max(0, Math.min(255, (value & 0xff) + added));
	}
	
	
	private static void recycle(Bitmap[] bitmaps)
	{
		for (Bitmap bitmap : bitmaps)
		{
			bitmap.recycle();
		}
	}
	
	
// private:
	private final int cacheSize;
	/** Coloured frames by colouring, the one used last at the end. */
	private final LinkedHashMap<List<Integer>, Bitmap[]> cache = new LinkedHashMap<List<Integer>, Bitmap[]>();
	private Bitmap[] colored = null;
	private int[] coloring = null;
}
