/*
 * Loads ingredient objects from the ingredients database and caches them by their text id, so each
 * id yields one shared instance for as long as this loader lives. The constructor opens the
 * database, which creates and fills it on first use. obtainIngredient checks the cache, and on a
 * miss loadIngredientFromDB reads the ingredient's row. It builds an instance of the class named
 * in that row and then has loadProperties set each stored property on it.
 */
package com.miletec.lcauldron.logic.persistance.ingredients;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.objects.properties.Property;

import java.util.HashMap;

/**
 * 
 * Loader of the ingredients and its properties
 * 
 * WARNING - ingredients are singletones!
 * 
 * 
 */
public class DBIngredientsLoader {

	/**
	 * DB instance
	 */
	private SQLiteDatabase db = null;

	/**
	 * Cache
	 */
	private HashMap<String,BasicIngredient> ingredientsChache = new HashMap<String, BasicIngredient>(); 
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DBIngredientsLoader(Context context) {
		// On the first call on a device, getWritableDatabase runs
		// DBIngredientsOpenHelper.onCreate, which creates the tables and fills them before this
		// returns.
		this.db = (new DBIngredientsOpenHelper(context)).getWritableDatabase();
	}

	/**
	 * Cleanup
	 */
	public void cleanup() {
		if(null!=db) { db.close(); db = null; }
	}
	
	/**
	 * Load ingredient by id
	 *
	 * @param ingredientId
	 * @return
	 */
	public BasicIngredient obtainIngredient(String ingredientId) {
		BasicIngredient ingredient = ingredientsChache.get(ingredientId);
		// A failed load yields null, and HashMap.get cannot tell a cached null from a missing key,
		// so a failing id is queried again on every call.
		if(null==ingredient) {
			ingredient = loadIngredientFromDB(ingredientId);
			ingredientsChache.put(ingredientId, ingredient);
		}
		return ingredient;
	}
	
	/**
	 * Load ingredient from db by its id
	 * 
	 * @param ingredientId
	 * @return
	 */
	private BasicIngredient loadIngredientFromDB(String ingredientId) {
		BasicIngredient ingredient = null;
		Cursor ingredientCursor = null;
		try {
			ingredientCursor = db.rawQuery(
					"SELECT pk_id, class FROM ingredients WHERE id=?",
					new String[]{ingredientId});
			// Exactly one row is required; zero rows or duplicate ids both give null.
			if(1!=ingredientCursor.getCount()) {
				Log.e("DBIngredientsLoader", "Failed to load ingrdient:"+ingredientId);
				return ingredient;
			}
			// The cursor starts before the first row, so this single step lands on the only row.
			ingredientCursor.moveToNext();
			int ingredientIdPK = ingredientCursor.getInt(0);
			// The class column holds a class name that is resolved through this class's loader.
			// The class must be a BasicIngredient with a public no-argument constructor, or the
			// exception below yields null.
			String clazz = ingredientCursor.getString(1);
			// create instance
			ingredient = (BasicIngredient) getClass().getClassLoader().loadClass(clazz).newInstance(); 
			// initialize properties
			loadProperties(ingredient, ingredientIdPK);
		} catch (Exception ex) {
			// If the failure happens inside loadProperties, the instance already built is still
			// returned, with only part of its properties set.
			Log.e("DBIngredientsLoader", "Failed to load ingredient:"+ingredientId, ex);
		} finally {
			if(null!=ingredientCursor) ingredientCursor.close();
		}
		return ingredient;
	}

	private void loadProperties(BasicIngredient ingredient, int ingredientIdPK) {
		Cursor ingredientPropertiesCursor = null;
		try {
			// find properties
			ingredientPropertiesCursor = db.rawQuery(
					"SELECT property_name, property_value FROM ingredients_properties WHERE ingredient_pk_id=?", 
					new String[]{Integer.toString(ingredientIdPK)});
			// An empty cursor is never "last", so without this early return the loop below would
			// step past the end.
			if(0>=ingredientPropertiesCursor.getCount()) {
				// no properties
				return;
			}
			// init properties
			while(!ingredientPropertiesCursor.isLast()) {
				// With 3 rows the cursor moves to rows 0, 1 and 2, and then isLast stops the loop,
				// so each row is read once.
				ingredientPropertiesCursor.moveToNext();
				// name
				String propertyName = ingredientPropertiesCursor.getString(0);
				// value
				String propertyValue = ingredientPropertiesCursor.getString(1);
				// set value of property
				Property property = ingredient.getProperty(propertyName);
				// The raw string value is passed on, and converting it is left to the Property.
				property.set(ingredient, propertyValue);
			}
		} finally {
			if(null!=ingredientPropertiesCursor) ingredientPropertiesCursor.close();
		}
	}
}
