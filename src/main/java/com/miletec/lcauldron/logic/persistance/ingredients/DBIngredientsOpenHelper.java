/*
 * Opens the ingredients database and builds it on first creation: two tables are made, then
 * DBIngredientsFiller fills them from an XML resource. The stored context is kept only for that
 * fill step.
 */
package com.miletec.lcauldron.logic.persistance.ingredients;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Open Helper
 * 
 *
 */
public class DBIngredientsOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this calls the empty onUpgrade, not onCreate, so the existing tables and rows stay
	 * as they are.
	 */
	private static final int INGREDIENTS_DB_VERSION = 1;

	/**
	 * Should be provided at creation time. Used to fill up database
	 */
	private Context context = null;
	
	/**
	 * 
	 * @param context
	 */
	public DBIngredientsOpenHelper(Context context) {
		super(context, DBIngredientsConstants.DB_NAME, null, INGREDIENTS_DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// create tables
		createTables(db);
		// fill up information
		DBIngredientsFiller.fillIngredients(context, db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	}

	private void createTables(SQLiteDatabase db) {
		// The filler inserts by position, so the column order (pk_id, id, class) here must match
		// its values lists.
		String tableIngredients =
				"CREATE TABLE ingredients ( "+
						"pk_id INTEGER NOT NULL, "+
						"id TEXT NOT NULL, "+
						"class TEXT NO NULL"+")";
		// Each row ties one property to an ingredient through ingredient_pk_id, which equals that
		// ingredient's pk_id.
		String tableIngredientsProperties = 
				"CREATE TABLE ingredients_properties ( "+
						"ingredient_pk_id INTEGER NOT NULL, "+
						"property_name TEXT NOT NULL, "+
						"property_value TEXT NOT NULL"+")";
		// ok
		db.execSQL(tableIngredients);
		db.execSQL(tableIngredientsProperties);
	}
}
