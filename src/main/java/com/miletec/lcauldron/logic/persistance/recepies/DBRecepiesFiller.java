package com.miletec.lcauldron.logic.persistance.recepies;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miletec.lcauldron.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Performs fill of database from xml file
 *
 */
public class DBRecepiesFiller {

	/**
	 * This value hilps uniquely identify all
	 * ingredients and records
	 */
	private static int totalIngredientsCount = 0;

	/**
	 * Fill recepies
	 * 
	 * @param context
	 * @param db
	 */
	public static void fillRecepies(Context context, SQLiteDatabase db) {
		// read file
		XmlResourceParser parser=context.getResources().getXml(R.xml.recepies);
		// parse
		try {
			// Errors are logged and swallowed, so the database may be left half filled.
			parseRecepies(parser, db);
		} catch (Exception ex) {
			Log.e("DBRecepiesFiller", "Error while parsing recepies", ex);
		} finally {
			parser.close();
		}
		// all done
	}

	/**
	 * Parse recepies
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseRecepies(XmlPullParser parser, SQLiteDatabase db) throws IOException, XmlPullParserException {
		// initialize total ingredients count
		totalIngredientsCount=0;
		// parse recepies
		while(true) {
			// Parsing stops at the closing "recepies" tag; recipes are handled one at a time.
			int eventType=parser.next();
			if(XmlPullParser.START_TAG==eventType && "recepie".equals(parser.getName())) {
				// new recepie
				parseRecepie(parser, db);
			} else if(XmlPullParser.END_TAG==eventType && "recepies".equals(parser.getName())) {
				// last end tag
				break;
			}
		}
	}

	/**
	 * Parse recepie
	 * 
	 * @param parser
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseRecepie(XmlPullParser parser, SQLiteDatabase db) throws IOException, XmlPullParserException {
		// name of resulting ingredient
		String resultIngredientId=parser.getAttributeValue(null, "result");
		// amount of resulting ingredient
		String resultAmount=parser.getAttributeValue(null, "amount");
		// recepie name
		String recepieName=parser.getAttributeValue(null, "name");
		// description
		String description=parser.getAttributeValue(null, "description");
		// cost
		String cost=parser.getAttributeValue(null, "cost");
		// id of previous ingredients, initialized by fake value for a reason
		int lastIngredientRecepieRecord=0;
		// read ingredients
		while(true) {
			// Walks the recipe's ingredients in order, extending a shared path: the same sequence
			// of (id, amount) steps reuses existing nodes.
			int eventType=parser.next();
			if(XmlPullParser.START_TAG==eventType && "ingredient".equals(parser.getName())) {
				// new ingredient
				String ingredientId = parser.getAttributeValue(null, "name");
				String amount = parser.getAttributeValue(null, "amount");
				// check if record exists
				Cursor recepieRecordsCursor = null;
				try {
					// Looks for a child of the current node that has the same ingredient and
					// amount.
					String select = "SELECT pk_id, ingredient_id, amount FROM ingredients, links "+
							"WHERE to_i=pk_id "+
							"AND from_i=? AND ingredient_id=? AND amount=?";
					recepieRecordsCursor = db.rawQuery(
							select,
							new String[]{Integer.toString(lastIngredientRecepieRecord), ingredientId, amount});
					// With no child, a new node is created; e.g. with counter 3, node 4 is
					// inserted and linked from the current node.
					if(0==recepieRecordsCursor.getCount()) {
						// new records
						totalIngredientsCount++;
						// create recepie record
						db.execSQL(
								"INSERT INTO ingredients values( ?, ?, ?)", 
								new Object[]{totalIngredientsCount, ingredientId, amount});
						// create link
						db.execSQL(
								"INSERT INTO links values( ?, ?)", 
								new Object[]{lastIngredientRecepieRecord, totalIngredientsCount});
						// recepie record id become link
						lastIngredientRecepieRecord = totalIngredientsCount;
					} else if(1==recepieRecordsCursor.getCount()) {
						// record exists
						recepieRecordsCursor.moveToNext();
						// Follows the existing node so that recipes sharing a prefix share rows.
						lastIngredientRecepieRecord = recepieRecordsCursor.getInt(0);
					} else {
						// put some trace
						Log.e("DBRecepieFiler", "Corrupted database");
					}
				} finally {
					if(null!=recepieRecordsCursor) recepieRecordsCursor.close();
				}
			} else if(XmlPullParser.END_TAG==eventType && "recepie".equals(parser.getName())) {
				// last end tag, register recepie
				if(0==lastIngredientRecepieRecord) {
					// means no one ingredient registered somehow
					Log.e("DBRecepiesFiller", "Bad recepie:"+recepieName);
				} else {
					// check if such recepie exists. parse impact
					Cursor validateCursor = null;
					// Two recipes with the same ingredient sequence end on the same node; only the
					// first is stored.
					try {
						validateCursor = db.rawQuery(
								"SELECT * FROM results WHERE from_i=?", 
								new String[]{Integer.toString(lastIngredientRecepieRecord)});
						if(0!=validateCursor.getCount()) {
							// recepie exist with same ingredients
							validateCursor.moveToFirst();
							// Column 1 of results is ingredient_id, so the log names the earlier
							// recipe's result, not its name.
							Log.e("DBRecepieFiller", "Recepie:"+recepieName+" same as: "+validateCursor.getString(1));
							// Returns before the closing tag is consumed; parseRecepies then reads
							// that tag and ignores it.
							return;
						}						
					} finally {
						if(null!=validateCursor) validateCursor.close();
					} 
					// register recepie
					db.execSQL(
							"INSERT INTO results values( ?, ?, ?, ?, ?, ?)", 
							new Object[]{
									Integer.toString(lastIngredientRecepieRecord), 
									resultIngredientId, resultAmount, 
									recepieName, description, cost});
				}
				// Leaves after the closing "recepie" tag.
				break;
			}
		}
	}


}
