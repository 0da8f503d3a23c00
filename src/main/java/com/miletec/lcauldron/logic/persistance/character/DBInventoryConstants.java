/*
 * Gives the table and column names for inventory, which holds one row of current slot index and
 * gold, and for inventory_slots, which holds one row per slot with ingredient id and amount, plus
 * their column definitions for table creation.
 */
package com.miletec.lcauldron.logic.persistance.character;

public class DBInventoryConstants {
	public static final String TABLE_INVENTORY = "inventory";
	public static final String COLUMN_CURRENT_ITEM = "current_item";
	public static final String COLUMN_GOLD = "gold";

	/**
	 * Column order matters: positional inserts write current_item first and then gold.
	 */
	public static final String COLUMN_DESCRIPTION_CURRENT_ITEM = COLUMN_CURRENT_ITEM + " INTEGER NOT NULL";
	public static final String COLUMN_DESCRIPTON_GOLD = COLUMN_GOLD + " INTEGER NOT NULL";

	public static final String TABLE_INVENTORY_SLOTS = "inventory_slots";
	public static final String COLUMN_AMOUNT = "amount";
	public static final String COLUMN_INGREDIENT_ID = "ingredient_id";

	public final static String COLUMN_DESCRIPTION_INGREDIENT_ID = COLUMN_INGREDIENT_ID + " TEXT NOT NULL";
	public final static String COLUMN_DESCRIPTION_AMOUNT = COLUMN_AMOUNT + " INEGER NOT NULL";
}
