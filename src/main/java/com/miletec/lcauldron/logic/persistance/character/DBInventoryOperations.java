/*
 * Stores an Inventory in two tables: current slot index and gold in a single inventory row, and
 * each slot's ingredient id and amount in inventory_slots. saveInventory clears both tables and
 * rewrites them. loadInventory rebuilds the slots first, then applies current slot and gold,
 * resolving ingredient ids through the shared DBIngredientsLoader.
 */
package com.miletec.lcauldron.logic.persistance.character;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;
import com.miletec.lcauldron.logic.playground.inventory.InventorySlot;

public class DBInventoryOperations {
	private final SQLiteDatabase db;
	private final DBIngredientsLoader ingredientsLoader;

	public DBInventoryOperations(final SQLiteDatabase db,
			final DBIngredientsLoader ingredientsLoader) {
		this.ingredientsLoader = ingredientsLoader;
		this.db = db;
	}

	public void saveInventory( final Inventory inventory ) {
		// Clearing before inserting keeps exactly one inventory row, which loadInventoryState
		// requires.
		this.db.execSQL( "DELETE FROM " + DBInventoryConstants.TABLE_INVENTORY );
		this.db.execSQL( "DELETE FROM "
				+ DBInventoryConstants.TABLE_INVENTORY_SLOTS );
		this.db.execSQL( "INSERT INTO " + DBInventoryConstants.TABLE_INVENTORY
				+ " values( ?, ?)", new Object[] {
				inventory.getCurrentSlotIndex(), inventory.getGold() } );
		// The statement is compiled once, rebound for each slot, and closed in finally even if an
		// insert throws.
		final SQLiteStatement slotInsertStatement = this.db.compileStatement( "INSERT INTO "
				+ DBInventoryConstants.TABLE_INVENTORY_SLOTS + " values( ?, ?)" );
		try {
			for ( final InventorySlot slot : inventory.getInventory() ) {
				slotInsertStatement.bindString( 1, slot.getIngredient()
						.getIngredientId() );
				slotInsertStatement.bindString( 2,
						Integer.toString( slot.getAmount() ) );
				slotInsertStatement.execute();
			}
		}
		finally {
			slotInsertStatement.close();
		}
	}

	public Inventory loadInventory() {
		final Inventory inventory = new Inventory();
		// Slots are loaded before state, so setCurrentSlot runs against a populated inventory.
		loadIngredients( inventory );
		loadInventoryState( inventory );
		return inventory;
	}

	private void loadInventoryState( Inventory inventory ) {
		Cursor inventoryCursor = null;
		try {
			inventoryCursor = this.db.rawQuery( "SELECT "
					+ DBInventoryConstants.COLUMN_CURRENT_ITEM + ", "
					+ DBInventoryConstants.COLUMN_GOLD + " FROM "
					+ DBInventoryConstants.TABLE_INVENTORY, new String[] {} );
			// Any row count other than exactly one leaves the default current slot and gold and
			// logs a warning.
			if ( 1 == inventoryCursor.getCount() ) {
				inventoryCursor.moveToNext();
				final int currentItemIndex = inventoryCursor.getInt( 0 );
				final int gold = inventoryCursor.getInt( 1 );
				inventory.setCurrentSlot( currentItemIndex );
				inventory.setGold( gold );
			}
			else {
				Log.w( "DBInventoryOperations", "Corrupted inventory" );
			}
		}
		finally {
			if ( inventoryCursor != null ) {
				inventoryCursor.close();
			}
		}
	}

	private void loadIngredients( Inventory inventory ) {
		Cursor slotsCursor = null;
		try {
			slotsCursor = this.db.rawQuery( "SELECT "
					+ DBInventoryConstants.COLUMN_INGREDIENT_ID + ", "
					+ DBInventoryConstants.COLUMN_AMOUNT + " FROM "
					+ DBInventoryConstants.TABLE_INVENTORY_SLOTS, new String[] {} );
			if ( slotsCursor.getCount() <= 0 ) {
				Log.w( "DBInventoryOperations", "Empty inventry =(" );
			}
			else {
				// The cursor starts before the first row, so each pass advances and then reads.
				while ( !slotsCursor.isLast() ) {
					slotsCursor.moveToNext();
					final String slotIngredient = slotsCursor.getString( 0 );
					final int slotAmount = slotsCursor.getInt( 1 );
					// Each row goes to putIngredient; how repeated ingredient ids combine is up to
					// Inventory.
					inventory.putIngredient( this.ingredientsLoader.obtainIngredient( slotIngredient ), slotAmount );
				}
			}
		}
		finally {
			if ( slotsCursor != null ) {
				slotsCursor.close();
			}
		}
	}
}
