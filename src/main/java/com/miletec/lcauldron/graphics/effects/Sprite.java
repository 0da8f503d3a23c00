package com.miletec.lcauldron.graphics.effects;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.miletec.framework.gui.Render;
import com.miletec.framework.util.tech.task.PerFrameTask;

/** Looping animation over frames, each shown for its duration, drawn with its upper-left corner at its position. */
public class Sprite implements Render, PerFrameTask
{
	/** Frames and their durations in milliseconds; the frames array is shared with and refilled by {@link SpritesCache}. */
	Sprite(Bitmap[] frames, int[] durations)
	{
		this.frames = frames;
		this.durations = durations;
	}
	
	
	/** Moves the sprite by the given offset. */
	public void shift(int dx, int dy)
	{
		x += dx;
		y += dy;
	}
	
	
	@Override
	public void perform(long timePassed)
	{
		timeInFrame += timePassed;
		// A single step may pass several frames. Durations must be above 0 or this loop does not
		// end.
		while (timeInFrame >= durations[currentFrame])
		{
			// The leftover time carries into the next frame, so with three frames of 100 ms a 250
			// ms step from the start lands 50 ms into the third.
			timeInFrame -= durations[currentFrame];
			if (++currentFrame == frames.length)
			{
				currentFrame = 0;
				// The frame is reset before the call, so a subclass that moves the sprite does so
				// before frame 0 is drawn.
				cycleFinished();
			}
		}
	}
	
	
	@Override
	public void render(Canvas canvas)
	{
		if (canvas != null)
		{
			canvas.drawBitmap(frameToDraw(currentFrame), x, y, null);
		}
	}
	
	
	/** Frames belong to the cache, which frees them. */
	@Override
	public void freeResources() {}
	
	
	/** Frames belong to the cache, which reloads them. */
	@Override
	public void reloadResources(Resources resources) {}
	
	
	/** Called each time the animation starts over. */
	void cycleFinished() {}
	
	
	Bitmap frameToDraw(int frame)
	{
		return frames[frame];
	}
	
	
// package:
	final Bitmap[] frames;
	int x = 0;
	int y = 0;
	
// private:
	private final int[] durations;
	private int currentFrame = 0;
	private long timeInFrame = 0;
}
