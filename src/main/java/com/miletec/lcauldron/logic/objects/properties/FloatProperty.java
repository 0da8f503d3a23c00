/*
 * Narrows Property to Float values: strings go through Float.parseFloat, Float objects go straight
 * to the typed setter, and getObject returns getFloat.
 */
package com.miletec.lcauldron.logic.objects.properties;

public abstract class FloatProperty extends Property{
	@Override
	public void set(PropertyHolder holder, Object newValue) {
		if( newValue instanceof Float){
			set(holder, (Float) newValue);
		} else {
			// Any other object goes to Property.set, which turns it into text with toString and
			// comes back through the String overload.
			super.set(holder, newValue);
		}
	}
	@Override
	public void set(PropertyHolder holder, String newValue) {
		set( holder, Float.parseFloat(newValue));
	}
	
	@Override
	public Object getObject( PropertyHolder holder ){
		return getFloat(holder);
	}
	
	abstract public Float getFloat( PropertyHolder holder );
	abstract public void set( PropertyHolder holder, Float newValue );

}
