/*
 * Narrows Property to Integer values: strings go through Integer.parseInt, Integer objects go
 * straight to the typed setter, and getObject returns getInteger.
 */
package com.miletec.lcauldron.logic.objects.properties;

public abstract class IntegerProperty extends Property{
	@Override
	public void set(PropertyHolder holder, Object newValue) {
		if( newValue instanceof Integer){
			set(holder, (Integer) newValue);
		} else {
			super.set(holder, newValue);
		}
	}
	/**
	 * Integer.parseInt rejects text such as "2.5" or "" with NumberFormatException, and that
	 * exception passes out to the caller unchanged.
	 */
	@Override
	public void set(PropertyHolder holder, String newValue) {
		set( holder, Integer.parseInt(newValue));
	}
	
	@Override
	public Object getObject( PropertyHolder holder ){
		return getInteger(holder);
	}
	
	abstract public Integer getInteger( PropertyHolder holder );
	abstract public void set( PropertyHolder holder, Integer newValue );

}
