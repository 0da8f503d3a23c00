/*
 * Parses an animations xml resource into named Animation records, each holding a class name,
 * drawable ids and durations, then decodes the frame bitmaps. Bitmaps are keyed by drawable id, so
 * a drawable used by several frames or animations is decoded once and shared. Sprites made by
 * construct keep the animation's frames array itself, so freeResources followed by reloadResources
 * refills the very arrays those sprites draw from. The constructor must finish parsing before it
 * sizes the frames arrays, and it ends by loading them, so sprites can be made at once.
 */
package com.miletec.lcauldron.graphics.effects;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.miletec.framework.gui.ResourceHolder;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the animations of an xml file, {@code <animations><animation name=… class=…><frame drawable=… duration=…/>…},
 * loads each frame bitmap once and makes sprites over them.
 */
public final class SpritesCache implements ResourceHolder
{
	public SpritesCache(int xmlId, Resources resources)
	{
		final XmlResourceParser xml = resources.getXml(xmlId);
		try
		{
			Animation animation = null;
			// A frame tag is added to the animation whose tag came last before it.
			for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next())
			{
				if (event == XmlPullParser.START_TAG && "animation".equals(xml.getName()))
				{
					animation = new Animation(xml.getAttributeValue(null, "class"));
					animations.put(xml.getAttributeValue(null, "name"), animation);
				}
				else if (event == XmlPullParser.START_TAG && "frame".equals(xml.getName()))
				{
					animation.drawables.add(resources.getIdentifier(xml.getAttributeValue(null, "drawable"), "drawable", "com.miletec.lcauldron"));
					// A missing or non-numeric duration throws NumberFormatException, which is not
					// caught here.
					animation.durations.add(Integer.valueOf(xml.getAttributeValue(null, "duration")));
				}
			}
		}
		catch (XmlPullParserException e)
		{
			// Parse and read failures are rethrown unchecked, so the constructor declares no
			// checked exceptions.
			throw new IllegalArgumentException("animations file can not be parsed", e);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("animations file can not be read", e);
		}
		finally
		{
			// The parser is closed whether parsing succeeded or threw.
			xml.close();
		}
		// Sized only after parsing, when each frame count is known; these arrays are never
		// replaced afterwards, so references held by sprites stay current.
		for (Animation animation : animations.values())
		{
			animation.frames = new Bitmap[animation.drawables.size()];
		}
		reloadResources(resources);
	}
	
	
	/**
	 * @param name name of the animation
	 * @param cacheSize how many colourings a coloured sprite keeps
	 * @return new sprite over the frames of the animation
	 */
	public Sprite construct(String name, int cacheSize)
	{
		final Animation animation = animations.get(name);
		if (animation == null)
		{
			throw new IllegalArgumentException("unknown animation: " + name);
		}
		// Durations are copied into a fresh array per sprite, while the frames array is shared.
		final int[] durations = new int[animation.durations.size()];
		for (int i = 0; i < durations.length; ++i)
		{
			durations[i] = animation.durations.get(i);
		}
		// The class attribute is matched by exact simple name; any other value, including a
		// missing attribute, gives a plain Sprite.
		if ("JumpingSprite".equals(animation.className))
		{
			return new JumpingSprite(animation.frames, durations, cacheSize);
		}
		if ("CachingSprite".equals(animation.className))
		{
			return new CachingSprite(animation.frames, durations, cacheSize);
		}
		return new Sprite(animation.frames, durations);
	}
	
	
	@Override
	public void freeResources()
	{
		// Each distinct bitmap is recycled once because the map holds one per id; the frames
		// arrays still point at the recycled bitmaps until the next reload.
		for (Bitmap bitmap : bitmaps.values())
		{
			bitmap.recycle();
		}
		bitmaps.clear();
	}
	
	
	/** Loads every frame once and puts it in the frames of each animation that shows it. */
	@Override
	public void reloadResources(Resources resources)
	{
		for (Animation animation : animations.values())
		{
			for (int i = 0; i < animation.frames.length; ++i)
			{
				final Integer id = animation.drawables.get(i);
				// Bitmaps already in the map are reused, so a reload without a preceding free
				// decodes nothing.
				Bitmap bitmap = bitmaps.get(id);
				if (bitmap == null)
				{
					bitmap = BitmapFactory.decodeResource(resources, id);
					bitmaps.put(id, bitmap);
				}
				animation.frames[i] = bitmap;
			}
		}
	}
	
	
	private static final class Animation
	{
		Animation(String className)
		{
			this.className = className;
		}
		
		final String className;
		final ArrayList<Integer> drawables = new ArrayList<Integer>();
		final ArrayList<Integer> durations = new ArrayList<Integer>();
		Bitmap[] frames;
	}
	
	
// private:
	private final HashMap<String, Animation> animations = new HashMap<String, Animation>();
	private final HashMap<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
}
