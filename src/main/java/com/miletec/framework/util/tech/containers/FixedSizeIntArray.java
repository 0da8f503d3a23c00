/*
 * An int list backed by an array whose capacity is fixed at construction, with size counting the
 * slots in use. Bounds are checked only by assert, except in remove, which throws on a bad index.
 */
package com.miletec.framework.util.tech.containers;

public final class FixedSizeIntArray
{
	private final int[] store;
	private int size;
	
	public FixedSizeIntArray(int capacity)
	{
		assert capacity >= 0;
		store = new int[capacity];
		size = 0;
	}
	
	public void add(int source)
	{
		assert size < store.length;
		store[size++] = source;
	}
	
	public void clear()
	{
		size = 0;
	}
	
	/**
	 * Copies only the slots source is using and takes its size; slots beyond that keep their old
	 * values.
	 */
	public void fillWith(FixedSizeIntArray source)
	{
		assert source != null;
		assert source.size <= store.length;
		if (source.size > 0) System.arraycopy(source.store, 0, store, 0, source.size);
		size = source.size;
	}
	
	public int get(int index)
	{
		assert index >= 0 && store.length > index;
		return store[index];
	}
	
	public boolean nonEmpty()
	{
		return size > 0;
	}
	
	public int pop()
	{
		assert size > 0;
		return store[--size];
	}
	
	public void remove(int index)
	{
		if (0 > index || size <= index) throw new IllegalArgumentException("invalid index '" + index + "'");
		
		if (size - 1 != index)
		{
			// Shifts the later values one slot left to close the gap, so order is kept; removing
			// the last slot only shrinks size.
			System.arraycopy(store, index + 1, store, index, store.length - index - 1);
		}
		
		--size;
	}
	
	public void removeFirstOccurrence(int element)
	{
		for (int i = 0; i < size; ++i)
		{
			if (element == store[i])
			{
				// Removal does not keep order: the last value fills the found slot, then pop drops
				// the tail. Example: [4,7,9] with 7 removed becomes [4,9].
				if (i < size - 1) store[i] = store[size - 1];
				pop();
				break;
			}
		}
	}
	
	public void set(int index, int source)
	{
		assert index >= 0 && store.length > index;
		store[index] = source;
	}
	
	public int size()
	{
		return size;
	}
}
