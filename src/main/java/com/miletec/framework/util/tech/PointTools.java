/*
 * Writes the component-wise difference minuend minus subtrahend into a caller-supplied
 * destination, for integer and float points, without allocating.
 */
package com.miletec.framework.util.tech;

import android.graphics.PointF;

public final class PointTools
{
	private PointTools()
	{
	}
	
	/**
	 * Destination may be the same object as an input, because each component is read before it is
	 * written.
	 */
	public static void substract(android.graphics.Point minuend, android.graphics.Point subtrahend, android.graphics.Point destination)
	{
		destination.x = minuend.x - subtrahend.x;
		destination.y = minuend.y - subtrahend.y;
	}
	
	public static void substract(PointF minuend, PointF subtrahend, PointF destination)
	{
		destination.x = minuend.x - subtrahend.x;
		destination.y = minuend.y - subtrahend.y;
	}
}
