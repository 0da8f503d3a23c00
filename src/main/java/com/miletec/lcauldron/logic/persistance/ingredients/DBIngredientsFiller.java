package com.miletec.lcauldron.logic.persistance.ingredients;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miletec.lcauldron.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Performs fill of database of ingredients from xml resource
 *
 */
public class DBIngredientsFiller {

	/**
	 * Fill ingredients
	 * 
	 * @param context
	 * @param db
	 */
	public static void fillIngredients(Context context, SQLiteDatabase db) {
		// read file
		XmlResourceParser parser=context.getResources().getXml(R.xml.ingredients);
		// parse
		try {
			// Any parse or SQL error is logged and swallowed, so onCreate still finishes and the
			// database may be left partly filled.
			parseIngredients(parser, db);
		} catch (Exception ex) {
			Log.e("DBIngredientsFiller", "Exceptio while parsing ingredients.", ex);
		} finally {
			// Releases the resource parser whether parsing succeeded or failed.
			parser.close();
		}
		// all done
	}

	/**
	 * Parse list of ingredients
	 * 
	 * @param parser
	 * @param db
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseIngredients(XmlPullParser parser, SQLiteDatabase db) throws IOException, XmlPullParserException {
		// Keys are assigned here in document order, starting at 1, so they only line up with the
		// properties rows written below if every ingredient is inserted in this same pass.
		int ingredientPK = 0;
		// Loops until the closing "ingredients" tag; a document without that tag ends in an
		// exception from next() at end of document, which fillIngredients logs.
		while(true) {
			int eventType=parser.next();
			// Only "ingredient", "properties" and the closing "ingredients" tag matter; every
			// other event is skipped.
			if(XmlPullParser.START_TAG==eventType && "ingredient".equals(parser.getName())) {
				// new ingredient
				String ingredientId = parser.getAttributeValue(null, "id");
				// The class attribute is stored as a fully qualified class name that the loader
				// later instantiates by reflection.
				String ingredientClass = parser.getAttributeValue(null, "class");
				// create record
				db.execSQL(
						"INSERT INTO ingredients values( ?, ?, ?)", 
						new Object[]{++ingredientPK, ingredientId, ingredientClass});
			} else if(XmlPullParser.START_TAG==eventType && "properties".equals(parser.getName())) {
				// load properties
				parseProperties(parser, db, ingredientPK);
			} else if(XmlPullParser.END_TAG==eventType && "ingredients".equals(parser.getName())) {
				// last end tag
				break;
			}
		}
	}

	/**
	 * 
	 * Parse ingredients properties
	 * 
	 * @param parser
	 * @param db
	 * @param ingredientPK
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private static void parseProperties(XmlPullParser parser, SQLiteDatabase db, int ingredientPK) throws IOException, XmlPullParserException {
		// Consumes events up to the matching closing "properties" tag, so the outer loop resumes
		// after this block.
		while(true) {
			int eventType=parser.next();
			if(XmlPullParser.START_TAG==eventType && "property".equals(parser.getName())) {
				// new property
				String propertyName = parser.getAttributeValue(null, "name");
				// Each property row is tied to the key of the ingredient most recently inserted; a
				// "properties" block before any ingredient is stored under key 0.
				String propertyValue = parser.getAttributeValue(null, "value");
				// create record
				db.execSQL(
						"INSERT INTO ingredients_properties VALUES( ?, ?, ?)", 
						new Object[]{ingredientPK, propertyName, propertyValue});
				// TODO: operation in DB for every property might be really slow. 
				// create batch update?
			} else if(XmlPullParser.END_TAG==eventType && "properties".equals(parser.getName())) {
				// last end properties
				break;
			}
		}
	}

}
