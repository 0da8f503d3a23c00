/*
 * Opens a SQLite database named after the profile. On first creation it builds the inventory,
 * inventory_slots and cookbook tables, and when a character class was given it seeds them from the
 * character XML. A version change drops all three tables and rebuilds them, discarding saved
 * progress.
 */
package com.miletec.lcauldron.logic.persistance.character;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBPlaygroundOpenHelper extends SQLiteOpenHelper {

	public static final int DB_PLAYGROUND_VERSION = 1;

	private Context context = null;
	/**
	 * A null class leaves the new tables empty.
	 */
	private String characterClass = null;

	public DBPlaygroundOpenHelper(Context context, String profileName,
			String characterClass) {
		// The profile name is the database file name, and the null factory selects the default
		// cursor factory.
		super( context, profileName, null, DB_PLAYGROUND_VERSION );
		this.context = context;
		this.characterClass = characterClass;
	}

	@Override
	public void onCreate( SQLiteDatabase db ) {
		createTables( db );
		// onCreate runs only when the database is first created, so seeding happens once per
		// profile.
		if ( this.characterClass != null ) {
			DBCharacterFiller.fillCharacter( this.context, db,
					this.characterClass );
		}
	}

	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
		// After the tables are dropped, onCreate reseeds from XML only if characterClass is set.
		dropTables( db );
		onCreate( db );
	}

	private void dropTables( SQLiteDatabase db ) {
		db.execSQL( "DROP TABLE " + DBInventoryConstants.TABLE_INVENTORY );
		db.execSQL( "DROP TABLE " + DBInventoryConstants.TABLE_INVENTORY_SLOTS );
		db.execSQL( "DROP TABLE " + DBCookBookConstants.TABLE_COOKBOOK );
	}

	/**
	 * Column order here must match the positional "values(?, ?)" inserts in the operations
	 * classes.
	 */
	private void createTables( SQLiteDatabase db ) {
		db.execSQL( "CREATE TABLE " + DBInventoryConstants.TABLE_INVENTORY + " ("
				+ DBInventoryConstants.COLUMN_DESCRIPTION_CURRENT_ITEM + ", " + DBInventoryConstants.COLUMN_DESCRIPTON_GOLD + ')' );
		db.execSQL( "CREATE TABLE " + DBInventoryConstants.TABLE_INVENTORY_SLOTS + " ("
				+ DBInventoryConstants.COLUMN_DESCRIPTION_INGREDIENT_ID + ", " + DBInventoryConstants.COLUMN_DESCRIPTION_AMOUNT + " )" );
		db.execSQL( "CREATE TABLE " + DBCookBookConstants.TABLE_COOKBOOK + " ("
				+ DBCookBookConstants.COLUMN_DESCRIPTION_COOKBOOK_RECEPIE_NAME + ", " + DBCookBookConstants.COLUMN_DESCRIPTION_COOKBOOK_RECEPIE_VISIBLE + " )" );
	}

}
