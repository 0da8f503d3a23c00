package com.miletec.lcauldron.logic.objects.properties;

/**
 * This class resembles a single object property.
 * One Property instance is supposed to be created for each possible property.
 */
public abstract class Property {
	/**
	 * Sets property from any value by converting it to a string.
	 * @param newValue
	 */
	public void set( PropertyHolder holder, Object newValue) {
	    set( holder, newValue.toString());
	}
	
	/**
	 * Each subclass defines how text is parsed into its own value type.
	 */
	public abstract void set( PropertyHolder holder, String newValue );
	
	/**
	 * Returns current value of this property as String
	 * @param holder
	 * @return
	 */
	public String getString( PropertyHolder holder ) {
		// Throws NullPointerException when the holder's value is null.
		return getObject(holder).toString();
	}
	
	/**
	 * Returns current value of this property
	 * @param holder
	 * @return
	 */
	public abstract Object getObject( PropertyHolder holder );
	
	public abstract String getPropertyName(); 
}
