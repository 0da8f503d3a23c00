package com.miletec.lcauldron.logic.persistance.ingredients;

/**
 * 
 * Database of ingredients
 * 
 * Stores information about properties of different ingredients. Some ingredients
 * can have just a single property. Some can have many.
 * 
 *
 */
public class DBIngredientsConstants {

	/**
	 * File name passed to the open helper; renaming it makes Android create a new, empty database
	 * and refill it from xml.
	 */
	public static final String DB_NAME = "db_ingredients";

}
