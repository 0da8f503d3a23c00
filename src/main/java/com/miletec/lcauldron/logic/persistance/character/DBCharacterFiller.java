/*
 * Seeds a new character's tables from the characters XML resource. It scans for the character
 * element whose class attribute matches, then builds an Inventory and a CookBook from the
 * inventory, slot and recepie_record elements that follow it. It writes both through
 * DBInventoryOperations and DBCookBookOperations. The ingredient and recepie loaders are shared
 * between parsing and saving, and they are cleaned up in the finally block whether or not the fill
 * succeeds. Every exception, including the one raised when no character matches, is logged and not
 * rethrown, so the caller gets no failure signal.
 */
package com.miletec.lcauldron.logic.persistance.character;

import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.miletec.lcauldron.R;
import com.miletec.lcauldron.logic.objects.recepies.Recepie;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.logic.persistance.recepies.DBRecepiesLoader;
import com.miletec.lcauldron.logic.playground.cookbook.CookBook;
import com.miletec.lcauldron.logic.playground.cookbook.RecepieRecord;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;

public class DBCharacterFiller {
	/**
	 * characterClass must be non-null, because it is the receiver of equals in the search below.
	 */
	public static void fillCharacter( final Context context, final SQLiteDatabase db, final String characterClass ) {
		boolean characterFound = false;
		XmlResourceParser parser = context.getResources().getXml( R.xml.characters );
		DBIngredientsLoader ingredientsLoader = new DBIngredientsLoader( context );
		// The recepie loader takes the ingredients loader, so both must exist before any element
		// is read.
		DBRecepiesLoader recepiesLoader = new DBRecepiesLoader( context, ingredientsLoader );
		try {
			// Seek the character element for the requested class
			while ( true ) {
				int event = parser.next();
				if ( XmlPullParser.START_TAG == event
						&& "character".equals( parser.getName() )
						&& characterClass.equals( parser
								.getAttributeValue( null, "class" ) ) ) {
					characterFound = true;
					break;
				}
				// Reaching the closing characters tag ends the search with characterFound still
				// false.
				if ( XmlPullParser.END_TAG == event
						&& "characters".equals( parser.getName() ) ) {
					break;
				}
			}
			if ( !characterFound ) {
				// Thrown inside the try, so it is caught and logged below rather than reaching the
				// caller.
				throw new RuntimeException( "Unable to fnd character for given class:" + characterClass );
			}
			Inventory inventory = new Inventory();
			CookBook cookBook = new CookBook();
			// -1 marks that no current_item attribute was given, so setCurrentSlot is skipped
			// after the loop.
			int currentItem = -1;
			// Elements are matched by name until the closing character tag, so the inventory, slot
			// and recepie_record elements may appear in any order within it.
			while ( true ) {
				int event = parser.next();
				if ( XmlPullParser.START_TAG == event
						&& "inventory".equals( parser.getName() ) ) {
					String gold = parser.getAttributeValue( null, "gold" );
					if ( gold != null ) {
						// A non-numeric gold value makes parseInt throw, which aborts the whole
						// fill, and the error is only logged.
						inventory.setGold( Integer.parseInt( gold ) );
					}
					String current_item = parser.getAttributeValue( null, "current_item" );
					if ( current_item != null ) {
						currentItem = Integer.parseInt( current_item );
					}
				}
				else if ( XmlPullParser.START_TAG == event
						&& "slot".equals( parser.getName() ) ) {
					final String ingredientId = parser.getAttributeValue( null, "ingredient" );
					// A slot without an amount attribute is stored with amount 0.
					final int amount = parser.getAttributeIntValue( null, "amount", 0 );
					inventory.putIngredient( ingredientsLoader.obtainIngredient( ingredientId ), amount );
				}
				else if ( XmlPullParser.START_TAG == event
						&& "recepie_record".equals( parser.getName() ) ) {
					final String name = parser.getAttributeValue( null, "name" );
					// Visibility comes from the enabled attribute and defaults to false when it is
					// absent.
					final boolean visible = parser.getAttributeBooleanValue( null, "enabled", false );
					final Recepie recepie = recepiesLoader.obtainRecepie( name );
					cookBook.addRecepieRecord( new RecepieRecord( recepie,
							visible ) );
				}
				else if ( XmlPullParser.END_TAG == event
						&& "character".equals( parser.getName() ) ) {
					break;
				}
			}
			// The current slot is applied only after the loop, once every slot has been put into
			// the inventory.
			if ( -1 != currentItem ) {
				inventory.setCurrentSlot( currentItem );
			}
			final DBInventoryOperations inventoryOperations = new DBInventoryOperations( db,
					ingredientsLoader );
			// Both saves delete existing rows first, so the tables end up holding exactly this
			// character.
			inventoryOperations.saveInventory( inventory );
			final DBCookBookOperations cookbookOperations = new DBCookBookOperations( db,
					recepiesLoader );
			cookbookOperations.saveCookBook( cookBook );
		}
		catch ( Exception ex ) {
			Log.e( "DBCharacter filler", "Eror while parsing chaacter classes.", ex );
		}
		finally {
			// The parser and both loaders are released on success and on failure alike.
			parser.close();
			recepiesLoader.cleanup();
			ingredientsLoader.cleanup();
		}
	}
}
