/*
 * Draws a Clock gauge as a coloured sweep plus two hands, and listens to the same clock for round
 * events. The constructor registers itself as the clock's listener, loads the hand bitmaps and
 * builds two radial gradients from colour resources. render then reads the clock's hours, rounds
 * and sign on every frame. Each finished round swaps the two gradients, so the full circle keeps
 * the colour the arc just had and the new arc uses the other one, until clockResetted hides the
 * full circle. freeResources recycles the bitmaps, so reloadResources must run before rendering
 * again.
 */
package com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.miletec.framework.gui.Render;
import com.miletec.lcauldron.R;

/** Implementation of clock rendering, implements both ClockListener and Render interfaces of class. */
public final class ClockRender implements Render, ClockListener
{
	@Override
	public void roundFinished()
	{
		// After a swap, the just-completed colour fills the circle underneath and the next round's
		// arc is drawn in the alternate colour.
		Shader tmp = completeSweepGradient;
		completeSweepGradient = uncompleteSweepGradient;
		uncompleteSweepGradient = tmp;
		needDrawFullCircleSweep = true;
	}

	@Override
	public void clockResetted()
	{
		needDrawFullCircleSweep = false;
	}
	

	@Override
	public void render(Canvas canvas)
	{
		if (canvas != null)
		{
			// if clock have been completed at full circle, draw complete circle gradient
			if (needDrawFullCircleSweep)
			{
				sweepStyle.setShader(completeSweepGradient);
				canvas.drawOval(clockRectOnScreen, sweepStyle);
			}

			// Three hours with sign -1 give -90, an arc swept counter-clockwise from
			// SWEEP_START_ANGLE, which is the top in Android's arc angles. Zero hours or a zero
			// sign draw no arc.
			int degreeseToSweep = hoursToDegreese[renderTarget.getHoursCount()] * renderTarget.getSign();

			// draw uncomplete clock gradient only if it needed
			if (degreeseToSweep != 0)
			{
				sweepStyle.setShader(uncompleteSweepGradient);
				canvas.drawArc(clockRectOnScreen, SWEEP_START_ANGLE, degreeseToSweep, true, sweepStyle);
			}

			// draw clock hands
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			canvas.translate(centerX, centerY);
			canvas.save(Canvas.MATRIX_SAVE_FLAG);

			canvas.rotate(degreeseToSweep);
			// Both hands are offset by clockSize, which the constructor sets to half the hour-hand
			// width, so each bitmap is placed around the centre.
			canvas.drawBitmap(minuteHand, -clockSize, -clockSize, clockHandsStyle);
			canvas.restore();

			canvas.rotate(hoursToDegreese[renderTarget.getRoundsCount()] * renderTarget.getSign());
			canvas.drawBitmap(hourHand, -clockSize, -clockSize, clockHandsStyle);
			canvas.restore();
		}
	}

	@Override
	public void freeResources()
	{
		// After recycling, render must not run until reloadResources has decoded new bitmaps.
		hourHand.recycle();
		minuteHand.recycle();
	}

	@Override
	public void reloadResources(Resources source)
	{
		// A null source leaves the current bitmaps in place.
		if (source != null)
		{
			hourHand = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_clock_hand_large);
			minuteHand = BitmapFactory.decodeResource(source, R.drawable.cauldron_view_clock_hand_small);
		}
	}

	/** Creates render for {@code toDraw} clock, placed and sized according to
	 *  integer resources, and registers itself as listener of {@code toDraw}.
	 *  @throws IllegalArgumentException if some parameter is null. */
	public ClockRender(Resources resources, Clock toDraw)
	{
		if (resources == null || toDraw == null)
		{
			throw new IllegalArgumentException("ClockRender.<init>: all arguments must be non-null");
		}

		toDraw.setListener(this);
		// Bitmaps are decoded before the end of the constructor because clockSize is later taken
		// from the hour hand's width.
		reloadResources(resources);

		centerX = resources.getInteger(R.integer.cauldron_screen_clock_center_x);
		centerY = resources.getInteger(R.integer.cauldron_screen_clock_center_y);
		clockSize = resources.getInteger(R.integer.cauldron_screen_clock_size);

		int clockSweepColor1 = resources.getColor(R.color.cauldron_screen_clock_sweep_color_1);
		int clockSweepColor2 = resources.getColor(R.color.cauldron_screen_clock_sweep_color_2);

		// The colour is transparent at the centre and at the rim and solid between 0.5 and 0.8 of
		// the radius.
		int[] clockSweepGradient1 = {
			Color.argb(0, 0, 0, 0),
			clockSweepColor1,
			clockSweepColor1,
			Color.argb(0, 0, 0, 0) };

		int[] clockSweepGradient2 = {
			Color.argb(0, 0, 0, 0),
			clockSweepColor2,
			clockSweepColor2,
			Color.argb(0, 0, 0, 0) };
		
		float[] clockSweepGradientPoints = { 0.0f, 0.5f, 0.8f, 1.0f };

		uncompleteSweepGradient =
			new RadialGradient(
				centerX,
				centerY,
				clockSize,
				clockSweepGradient1,
				clockSweepGradientPoints,
				Shader.TileMode.CLAMP);

		completeSweepGradient =
			new RadialGradient(
				centerX,
				centerY,
				clockSize,
				clockSweepGradient2,
				clockSweepGradientPoints,
				Shader.TileMode.CLAMP);

		// The rectangle and the gradients use the integer-resource size, while the hands use the
		// bitmap-derived size set below.
		clockRectOnScreen = new RectF(centerX - clockSize, centerY - clockSize, centerX + clockSize, centerY + clockSize);

		this.renderTarget = toDraw;

		clockHandsStyle.setAntiAlias(true);
		sweepStyle.setAntiAlias(true);
		// The table maps index i to i * 30 degrees, covering 0 to 11 hours or rounds.
		for (int i = 0; i < hoursToDegreese.length; ++i)
		{
			hoursToDegreese[i] = i * Clock.DEGREESE_IN_HOUR;
		}
		clockSize = hourHand.getWidth() / 2;
	}
	
	
// private:
	private final RectF clockRectOnScreen;
	private final Paint sweepStyle = new Paint();
	private final Paint clockHandsStyle = new Paint();
	private Shader completeSweepGradient;
	private Shader uncompleteSweepGradient;
	private final Clock renderTarget;
	
	private int[] hoursToDegreese = new int[Clock.MAX_ROUNDS_COUNT];
	private final int centerX;
	private final int centerY;
	private int clockSize;
	private final static int SWEEP_START_ANGLE = -90;
	private final static int MAX_HOURS_COUNT = 12;
	private boolean needDrawFullCircleSweep = false;
	
	private Bitmap hourHand;
	private Bitmap minuteHand;
}
