/*
 * Holds the name of the cookbook table, its two column names, and the column definitions that
 * DBPlaygroundOpenHelper uses in CREATE TABLE.
 */
package com.miletec.lcauldron.logic.persistance.character;

public class DBCookBookConstants {
	public static final String TABLE_COOKBOOK = "cookbook";
	public static final String COLUMN_COOKBOOK_RECEPIE_NAME = "name";
	public static final String COLUMN_COOKBOOK_RECEPIE_VISIBLE = "visible";

	public static final String COLUMN_DESCRIPTION_COOKBOOK_RECEPIE_NAME = COLUMN_COOKBOOK_RECEPIE_NAME + " TEXT NOT NULL";
	/**
	 * Visibility is TEXT because it holds "true" or "false", or the bookmark index as a decimal
	 * string on the bookmark row.
	 */
	public static final String COLUMN_DESCRIPTION_COOKBOOK_RECEPIE_VISIBLE = COLUMN_COOKBOOK_RECEPIE_VISIBLE + " TEXT NOT NULL";
}
