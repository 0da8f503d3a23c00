package com.miletec.lcauldron.logic.persistance.recepies;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * Generic open helper. Creates db, creates tables ond all stuff
 *
 */
public class DBRecepiesOpenHelper extends SQLiteOpenHelper {

	/**
	 * Should be provided at creation time. Used to fill up database
	 */
	private Context context = null;
	
	/**
	 * 
	 * 
	 * @param context
	 */
	public DBRecepiesOpenHelper(Context context) {
		// Name and version come from DBRecepiesConstants.
		super(context, DBRecepiesConstants.DB_RECEPIES, null, DBRecepiesConstants.DB_RECEPIES_VERSION);
		// store it
		this.context = context;
	}

	/**
	 * Runs once, on first creation; the tables and data are written together.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// create tables
		createTables(db);
		// fill recepies
		DBRecepiesFiller.fillRecepies(context, db);
		// nothing more - all recepies are static only
	}

	/**
	 * Empty, so a version bump keeps the old data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
	}

	/**
	 * Creates all tables
	 * 
	 * @param db
	 */
	private void createTables(SQLiteDatabase db) {
		// The column definitions all come from DBRecepiesConstants, so the names match the
		// filler's queries.
		String tableIngredients =
				"CREATE TABLE "+DBRecepiesConstants.TABLE_INGREDIENTS_NAME+" ("+
						DBRecepiesConstants.COLUMN_INGREDIENTS_PK_ID_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_INGREDIENTS_INGREDIENT_ID_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_INGREDIENTS_AMOUNT_DESCRIPTION+")";
		String tableLinks =
				"CREATE TABLE "+DBRecepiesConstants.TABLE_LINKS_NAME+" ("+
						DBRecepiesConstants.COLUMN_LINKS_FROM_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_LINKS_TO_DESCRIPTION+")";
		String tableResults =
				"CREATE TABLE "+DBRecepiesConstants.TABLE_RESULTS_NAME+" ("+
						DBRecepiesConstants.COLUMN_RESULTS_FROM_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_RESULTS_INGREDIENT_ID_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_RESULTS_AMOUNT_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_RESULTS_NAME_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_RESULTS_DESCR_DESCRIPTION+", "+
						DBRecepiesConstants.COLUMN_RESULTS_COST_DESCRIPTION+")";
		// ok
		db.execSQL(tableIngredients);
		// The filler inserts into all three tables, so all of them must exist before it runs.
		db.execSQL(tableLinks);
		db.execSQL(tableResults);
	}
}
