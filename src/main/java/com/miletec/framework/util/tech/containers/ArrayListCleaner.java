/*
 * Removes in place every list element the validator reports as invalid, and returns whether
 * anything was removed.
 */
package com.miletec.framework.util.tech.containers;

import java.util.ArrayList;

public final class ArrayListCleaner
{
	private ArrayListCleaner()
	{
	}
	
	/**
	 * Removes invalid objects by swapping them with the last element; order is not preserved
	 */
	public static <T> boolean removeInvalidObjects(ArrayList<T> sourceList, Validator<T> validator)
	{
		boolean wasInvalidObjectsRemoved = false;
		
		if (sourceList.isEmpty()) return wasInvalidObjectsRemoved;
		
		int i = 0;
		// n tracks the last live index; the loop checks the indices below it, and the element at n
		// is checked once after the loop.
		int n = sourceList.size() - 1;
			
		while (i < n)
		{
			T examinedObject = sourceList.get(i); 
			
			if (validator.invalid(examinedObject))
			{
				// The last element fills the gap and the tail shrinks, which makes each removal
				// constant-time; i steps back so the moved element is checked too. Example:
				// [a,X,c] becomes [a,c].
				sourceList.set(i, sourceList.get(n));
				sourceList.remove(n);
				i--;
				n--;
				wasInvalidObjectsRemoved = true;
			}
			
			i++;
		}
		
		if (validator.invalid(sourceList.get(n)))
		{
			sourceList.remove(n);
			wasInvalidObjectsRemoved = true;
		}
		
		return wasInvalidObjectsRemoved;
	}
}
