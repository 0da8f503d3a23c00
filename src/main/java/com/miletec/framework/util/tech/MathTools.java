/*
 * Static 2D vector helpers over android.graphics.Point: dot product, cross-product sign, lengths,
 * the angle between two vectors, in-place add and subtract, and one shared matrix that rotates by
 * 90 degrees.
 */
package com.miletec.framework.util.tech;

import android.graphics.Matrix;
import android.graphics.Point;
import android.util.FloatMath;

public final class MathTools
{
	public static final float PI_IN_DEGREES = 180.0f;
	public static final float PI_IN_RADIANS = (float)Math.PI;
	
	/**
	 * Built once in the static block and returned by reference, so every caller of
	 * getRotationOn90Degreese shares this one instance.
	 */
	private static final Matrix ROTATION_ON_90_DEGREESE = new Matrix();
	
	static
	{
		ROTATION_ON_90_DEGREESE.setRotate(90);
	}
	
	private MathTools()
	{
	}
	
	/**
	 * Mutates first and returns it, so calls can be chained; second is only read. Example: first
	 * (1,2) plus second (3,4) leaves first at (4,6).
	 */
	public static Point addToFirst(Point first, Point second)
	{
		first.set(first.x + second.x, first.y + second.y);
		return first;
	}
	
	/**
	 * Angle between two vectors in degrees, rounded to the nearest integer
	 */
	public static int angle(Point source, Point destination)
	{
		// Cosine is the dot product divided by the product of the lengths; (1,0) and (0,1) give 0,
		// which acos turns into 90 degrees.
		float cosinus = dot(source, destination) / FloatMath.sqrt(dot(source, source) * dot(destination, destination));
		float angleInDegrees = PI_IN_DEGREES * (float)Math.acos(cosinus) / PI_IN_RADIANS; 
	
		// The cast truncates toward zero, so adding or subtracting a half first rounds to the
		// nearest integer: 89.6 becomes 90.1 and casts to 90.
		float rounded = 0 < angleInDegrees ? angleInDegrees + 0.5f : angleInDegrees - 0.5f;
		return (int)rounded;
	}
	
	/**
	 * Scalar product of vectors
	 */
	public static long dot(Point source, Point destination)
	{
		return source.x * destination.x + source.y * destination.y;
	}
	
	public static Matrix getRotationOn90Degreese()
	{
		return ROTATION_ON_90_DEGREESE;
	}
	
	public static float length(Point vector)
	{
		return (float) Math.sqrt(dot(vector, vector));
	}
	
	public static int sign(float parameter)
	{
		return 0.0f == parameter ? 0 : (0.0f > parameter ? -1 : 1);
	}
	
	public static int sign(long parameter)
	{
		return 0 == parameter ? 0 : (0 > parameter ? -1 : 1);
	}
	
	/**
	 * Sign of the 2D cross product: 1 when second turns counterclockwise from first in a y-up
	 * frame, -1 when it turns clockwise, and 0 when the vectors are collinear.
	 */
	public static int sign(Point first, Point second)
	{
		return sign(first.x * second.y - first.y * second.x);
	}
	
	/**
	 * Squared distance with no square root; (0,0) to (3,4) gives 25.
	 */
	public static float sqrLength(int x1, int y1, int x2, int y2)
	{
		int dx = x1 - x2;
		int dy = y1 - y2;
		return dx * dx + dy * dy;
	}
	
	public static float sqrLength(Point vector)
	{
		return dot(vector, vector);
	}
	
	/**
	 * Mutates first and returns it; (4,6) minus (3,4) leaves first at (1,2).
	 */
	public static Point subFromFirst(Point first, Point second)
	{
		first.set(first.x - second.x, first.y -  second.y);
		return first; 
	}
}
