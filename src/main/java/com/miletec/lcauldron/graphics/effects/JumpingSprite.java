package com.miletec.lcauldron.graphics.effects;

import android.graphics.Bitmap;
import android.graphics.Point;

import java.util.Random;

/** Coloured sprite that moves to a random place within a radius of a centre each time its animation starts over. */
public class JumpingSprite extends CachingSprite
{
	JumpingSprite(Bitmap[] frames, int[] durations, int cacheSize)
	{
		super(frames, durations, cacheSize);
	}
	
	
	public void setCenter(Point center)
	{
		this.center = center;
		cycleFinished();
	}
	
	
	public void setRadius(int radius)
	{
		this.radius = radius;
		cycleFinished();
	}
	
	
	/** Places the middle of the sprite at a random point within the radius of the centre. */
	@Override
	void cycleFinished()
	{
		if (center != null)
		{
			final double angle = 2 * Math.PI * random.nextDouble();
			// The square root spreads points evenly over the disc; a plain uniform distance would
			// crowd them round the centre.
			final double distance = radius * Math.sqrt(random.nextDouble());
			// Subtracting half the first frame's size puts the middle of the sprite on the point,
			// not its corner.
			setXY(center.x + (int) (distance * Math.cos(angle)) - frames[0].getWidth() / 2,
				center.y + (int) (distance * Math.sin(angle)) - frames[0].getHeight() / 2);
		}
	}
	
	
// private:
	private final Random random = new Random();
	private Point center = null;
	private int radius = 0;
}
