/*
 * Wraps a single int that can be changed in place, with one shared instance from getInstance
 * alongside separately constructed holders.
 */
package com.miletec.framework.util.tech;

public final class MutableIntHolder
{
	/**
	 * Every caller of getInstance gets this one holder, so its value carries over between them.
	 */
	private static final MutableIntHolder instance = new MutableIntHolder();
	
	private int field;
	
	public MutableIntHolder()
	{
		field = 0;
	}
	
	public MutableIntHolder(int field)
	{
		this.field = field;
	}
	
	public static MutableIntHolder getInstance()
	{
		return instance;
	}
	
	public void decrement()
	{
		--field;
	}
	
	public int getField()
	{
		return field;
	}
	
	public void increment()
	{
		++field;
	}
	
	public void increment(int increment)
	{
		field += increment;
	}
	
	public void setField(int source)
	{
		field = source;
	}
}
