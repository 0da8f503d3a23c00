/*
 * Turns cauldron stirring into a rotation of the pivot point about the centre and shifts every
 * added sprite by the pivot's movement. The pivot's offset from the centre is fixed at
 * construction, and each position is recomputed from the total angle, so rounding errors do not
 * add up over many turns.
 */
package com.miletec.lcauldron.graphics.effects;

import android.graphics.Point;

import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.CauldronListener;

import java.util.ArrayList;

/** Moves its sprites so that the pivot point travels round the centre as the cauldron is stirred. */
public final class SpritesRotator implements CauldronListener
{
	public SpritesRotator(Point center, Point pivot)
	{
		this.center = center;
		this.radiusX = pivot.x - center.x;
		this.radiusY = pivot.y - center.y;
		this.pivot = new Point(pivot);
	}
	
	
	public void addSprite(Sprite sprite)
	{
		sprites.add(sprite);
	}
	
	
	@Override
	public void rotationDetected(long rotationAreaDegrees, int rotationSign)
	{
		// Degrees times sign: 90 with sign -1 turns the angle back by π/2.
		angle += Math.toRadians(rotationAreaDegrees * rotationSign);
		final int x = center.x + (int) Math.round(radiusX * Math.cos(angle) - radiusY * Math.sin(angle));
		final int y = center.y + (int) Math.round(radiusX * Math.sin(angle) + radiusY * Math.cos(angle));
		for (Sprite sprite : sprites)
		{
			// The shift is the pivot's move, so each sprite keeps its own offset from the pivot.
			sprite.shift(x - pivot.x, y - pivot.y);
		}
		pivot.set(x, y);
	}
	
	
	@Override
	public void clickDetected() {}
	
	@Override
	public void longClickStarted() {}
	
	@Override
	public void longClickFinished(long timeElapsed) {}
	
	@Override
	public void rotationStarted() {}
	
	@Override
	public void rotationFinished(long totalRotationAreaDegrees) {}
	
	
// private:
	private final ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	private final Point center;
	private final int radiusX;
	private final int radiusY;
	/** Where the pivot stands now. */
	private final Point pivot;
	private double angle = 0;
}
