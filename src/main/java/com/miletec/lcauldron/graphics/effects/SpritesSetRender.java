/*
 * Forwards advancing, drawing, freeing and reloading to every sprite in the order added, so a
 * sprite added later is drawn over earlier ones.
 */
package com.miletec.lcauldron.graphics.effects;

import android.content.res.Resources;
import android.graphics.Canvas;

import com.miletec.framework.gui.Render;
import com.miletec.framework.util.tech.task.PerFrameTask;

import java.util.ArrayList;

/** Draws and advances its sprites in the order they were added. */
public final class SpritesSetRender implements Render, PerFrameTask
{
	public void add(Sprite sprite)
	{
		sprites.add(sprite);
	}
	
	
	@Override
	public void perform(long timePassed)
	{
		for (Sprite sprite : sprites)
		{
			sprite.perform(timePassed);
		}
	}
	
	
	@Override
	public void render(Canvas canvas)
	{
		for (Sprite sprite : sprites)
		{
			sprite.render(canvas);
		}
	}
	
	
	@Override
	public void freeResources()
	{
		for (Sprite sprite : sprites)
		{
			sprite.freeResources();
		}
	}
	
	
	@Override
	public void reloadResources(Resources resources)
	{
		for (Sprite sprite : sprites)
		{
			sprite.reloadResources(resources);
		}
	}
	
	
// private:
	private final ArrayList<Sprite> sprites = new ArrayList<Sprite>();
}
