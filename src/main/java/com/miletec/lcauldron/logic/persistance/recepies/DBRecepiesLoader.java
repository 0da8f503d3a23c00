package com.miletec.lcauldron.logic.persistance.recepies;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miletec.lcauldron.logic.objects.recepies.Recepie;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;

import java.util.HashMap;

/**
 * 
 * Loads recepies from existsing db
 *
 */
public class DBRecepiesLoader {

	/**
	 * Query selecting a recepie by its name
	 */
	private static final String RECEPIE_SELECT_STMT = "SELECT description, cost, ingredient_id, amount FROM results WHERE name=?";
	
	/**
	 * Recepies db reference
	 */
	private SQLiteDatabase db = null;
	
	/**
	 * Ingredients loaders
	 */
	private DBIngredientsLoader ingredientsLoader = null;

	/**
	 * Cache all 
	 */
	private HashMap<String, Recepie> recepies = new HashMap<String, Recepie>();
	
	/**
	 * For performance reasons
	 */
	private String[] recepieSelectionArgs = new String[1];
	
	/**
	 * Constructor
	 * 
	 * @param context
	 */
	public DBRecepiesLoader(Context context, DBIngredientsLoader ingredientsLoader) {
		// First open runs onCreate, which builds and fills the recipe database.
		this.db = (new DBRecepiesOpenHelper(context)).getWritableDatabase();
		this.ingredientsLoader = ingredientsLoader;
	}

	/**
	 * Cleanup
	 */
	public void cleanup() {
		if(null!=db) { db.close(); db = null; }
	}
	
	/**
	 * Obtain recepie by name
	 * 
	 * @param recepieName
	 * @return
	 */
	public Recepie obtainRecepie(String recepieName) {
		// Recipes are cached by name, so the same instance is returned to every caller.
		Recepie recepie = recepies.get(recepieName);
		if(null==recepie) {
			recepie = loadRecepie(recepieName);
			// Reached only after a successful load, since a failed load throws.
			recepies.put(recepieName, recepie);
		}
		return recepie;
	}
	
	/**
	 * Load recepie by its name. Please note that no specific checks here - doesn't matter 
	 * what name is it. Name is just a tag to filter by
	 * 
	 * So might be a very expensive operation - expensive depending on indexing
	 * read - optimize for search
	 * 
	 * @param recepieName
	 */
	private Recepie loadRecepie(String recepieName) {
		// TODO: in case of throw exceptions all cursors and all cached REcepie and Ingredients must be cleaned up
		Cursor select = null;
		try {
			// The shared args array makes this method unsafe to call from several threads at once.
			recepieSelectionArgs[0] = recepieName;
			select = db.rawQuery(
					RECEPIE_SELECT_STMT, 
					recepieSelectionArgs);
			// check 
			if(1!=select.getCount()) {
				// Unlike the ingredients loader, a missing or duplicate name throws instead of
				// returning null.
				throw new RuntimeException("Failed to load recepie. Means some config file are rotten."+
						// id of recepie
						recepieName);
			}
			// go to first record
			select.moveToNext();
			// attributes
			String recepieDescription = select.getString(0);
			// Column order follows RECEPIE_SELECT_STMT: description, cost, ingredient_id, amount.
			int cost = select.getInt(1);
			// ingredient
			String ingredientId = select.getString(2);
			// resulting amount TODO: is it really needed?
			int resultingAmount = select.getInt(3);
			// construct recepie instance
			return new Recepie(
					recepieName,
					recepieDescription, 
					cost, 
					ingredientsLoader.obtainIngredient(ingredientId),
					resultingAmount);
		} finally {
			// The cursor is closed even when the RuntimeException above is thrown.
			if(null!=select) select.close();
		}
	}
}
