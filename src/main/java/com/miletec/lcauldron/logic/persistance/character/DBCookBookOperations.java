/*
 * Reads and writes a CookBook in the cookbook table. Each recepie record is one row holding its
 * name and "true" or "false". One extra row, named cookbook_bookmark, carries the bookmark index
 * in the visibility column. loadCookBook turns rows back into RecepieRecords through the recepie
 * loader, and saveCookBook replaces the whole table.
 */
package com.miletec.lcauldron.logic.persistance.character;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miletec.lcauldron.logic.objects.recepies.Recepie;
import com.miletec.lcauldron.logic.persistance.recepies.DBRecepiesLoader;
import com.miletec.lcauldron.logic.playground.cookbook.CookBook;
import com.miletec.lcauldron.logic.playground.cookbook.RecepieRecord;

public class DBCookBookOperations {
	private DBRecepiesLoader recepiesLoader = null;
	private SQLiteDatabase playgroundDb = null;

	/**
	 * This array is reused for every insert, so one instance should not run concurrent saves.
	 */
	private String[] queryArgs = new String[2];
	private String[] emptyQueryArgs = new String[0];

	public DBCookBookOperations(SQLiteDatabase playgroundDb,
			DBRecepiesLoader recepiesLoader) {
		this.playgroundDb = playgroundDb;
		this.recepiesLoader = recepiesLoader;
	}

	public static final String RECEPIES_SELECT_QUERY = "SELECT " + DBCookBookConstants.COLUMN_COOKBOOK_RECEPIE_NAME
			+ ", " + DBCookBookConstants.COLUMN_COOKBOOK_RECEPIE_VISIBLE
			+ " FROM " + DBCookBookConstants.TABLE_COOKBOOK;
	public static final String RECEPIE_INSERT_QUERY = "INSERT INTO " + DBCookBookConstants.TABLE_COOKBOOK + " VALUES( ?, ?)";

	/**
	 * Any row with this name is read back as the bookmark, never as a recepie.
	 */
	public static final String COOK_BOOK_BOOKMARK_RECEPIE = "cookbook_bookmark";

	public CookBook loadCookBook() {
		final CookBook cookBook = new CookBook();
		Cursor recepieRecordsCursor = null;
		try {
			recepieRecordsCursor = this.playgroundDb.rawQuery(
					RECEPIES_SELECT_QUERY,
					this.emptyQueryArgs);
			// An empty table yields a CookBook with no records and its default bookmark.
			if ( recepieRecordsCursor.getCount() <= 0 ) {
				Log.w( "DBCookBookOperations", "Empty cookbook" );
				return cookBook;
			}
			// The cursor starts before the first row, so each pass advances and then reads, and
			// the loop stops once the last row has been read.
			while ( !recepieRecordsCursor.isLast() ) {
				recepieRecordsCursor.moveToNext();
				final String recepieName = recepieRecordsCursor.getString( 0 );
				final String recepieVisibility = recepieRecordsCursor.getString( 1 );
				if ( COOK_BOOK_BOOKMARK_RECEPIE.equals( recepieName ) ) {
					// A non-numeric bookmark value throws out of loadCookBook, since only the
					// finally block follows.
					final int idx = Integer.parseInt( recepieVisibility );
					cookBook.setBookmarkIndex( idx );
				}
				else {
					// Any value other than exactly "true" loads as invisible.
					final boolean visibility = "true".equals( recepieVisibility );
					final Recepie recepie = this.recepiesLoader.obtainRecepie( recepieName );
					final RecepieRecord record = new RecepieRecord( recepie, visibility );
					cookBook.addRecepieRecord( record );
				}
			}
		}
		finally {
			if ( recepieRecordsCursor != null ) {
				recepieRecordsCursor.close();
			}
		}
		return cookBook;
	}

	public void saveCookBook( final CookBook cookBook ) {
		try {
			// Clearing first means that records missing from cookBook disappear from the table.
			this.playgroundDb.execSQL( "DELETE FROM " + DBCookBookConstants.TABLE_COOKBOOK );

			for ( final RecepieRecord record : cookBook.getRecepies() ) {
				this.queryArgs[0] = record.getRecepie().getRecepieName();
				this.queryArgs[1] = Boolean.toString( record.isVisible() );
				this.playgroundDb.execSQL( RECEPIE_INSERT_QUERY, this.queryArgs );
			}
			// The bookmark index is stored as a special row in the visibility column
			this.queryArgs[0] = COOK_BOOK_BOOKMARK_RECEPIE;
			// A bookmark index of 3, for example, is stored as the row ("cookbook_bookmark", "3").
			this.queryArgs[1] = Integer.toString( cookBook.getBookmarkIndex() );
			this.playgroundDb.execSQL( RECEPIE_INSERT_QUERY, this.queryArgs );
		}
		catch (Exception ex) {
			// The exception is neither logged nor rethrown, so the caller cannot tell that a save
			// failed.
			Log.e("DBCookBookOperations", "Error, while saving cookbook");
		}
	}
}
