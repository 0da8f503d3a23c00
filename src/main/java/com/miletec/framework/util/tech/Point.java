/*
 * Mutable integer point; the constructor goes through set, so both coordinates are always assigned
 * together.
 */
package com.miletec.framework.util.tech;

/**
 * Mutable point with integer coordinates.
 */
public final class Point
{
	private int x;
	private int y;
	
	public Point(int x, int y)
	{
		set(x, y);
	}
	
	public int getX()
	{
		return x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public void set(int x, int y)
	{
		this.x = x;
		this.y = y;
	}
}
