/*
 * Holds the name, version and schema pieces of the recipes database. DBRecepiesOpenHelper joins
 * the *_DESCRIPTION strings into its CREATE TABLE statements. The filler and loader queries spell
 * column names out literally, so renaming a constant here changes the tables but not those
 * queries.
 */
package com.miletec.lcauldron.logic.persistance.recepies;

/**
 * 
 * Database of recepies
 * 
 * This might be source for descent path problem and could be defined in xml forever.
 * As a result has to be parsed only in Constants class
 * 
 * 
 */
public class DBRecepiesConstants {
	
	public static final String DB_RECEPIES = "db_recepies";
	/**
	 * DBRecepiesOpenHelper's onUpgrade is empty, so raising this leaves existing data untouched.
	 */
	public static final int DB_RECEPIES_VERSION = 1;
	
	/**
	 * A recipe is stored as a chain. Take A×2 then B×1: record 1 is (A,2), link 0→1; record 2 is
	 * (B,1), link 1→2; then results row from_i=2. Recipes that share leading steps reuse the same
	 * records.
	 */
	public static final String TABLE_INGREDIENTS_NAME = "ingredients";
	public static final String TABLE_LINKS_NAME = "links";
	public static final String TABLE_RESULTS_NAME = "results";
	
	public static final String COLUMN_INGREDIENTS_PK_ID = "pk_id";
	public static final String COLUMN_INGREDIENTS_INGREDIENT_ID = "ingredient_id";
	public static final String COLUMN_INGREDIENTS_AMOUNT = "amount";
	/**
	 * Each description is the column name plus its SQL type and constraint, for example "pk_id
	 * INTEGER NOT NULL".
	 */
	public static final String COLUMN_INGREDIENTS_PK_ID_DESCRIPTION = COLUMN_INGREDIENTS_PK_ID+" INTEGER NOT NULL";
	public static final String COLUMN_INGREDIENTS_INGREDIENT_ID_DESCRIPTION = COLUMN_INGREDIENTS_INGREDIENT_ID+" TEXT NOT NULL";
	public static final String COLUMN_INGREDIENTS_AMOUNT_DESCRIPTION = COLUMN_INGREDIENTS_AMOUNT+" INTEGER NOT NULL";
	
	public static final String COLUMN_LINKS_FROM = "from_i";
	public static final String COLUMN_LINKS_TO = "to_i";
	public static final String COLUMN_LINKS_FROM_DESCRIPTION = COLUMN_LINKS_FROM+" INTEGER NOT NULL";
	public static final String COLUMN_LINKS_TO_DESCRIPTION = COLUMN_LINKS_TO+" INTEGER NOT NULL";
	
	/**
	 * results.from_i holds the pk_id of a recipe's last step record, and the filler rejects a
	 * second recipe that has the same chain.
	 */
	public static final String COLUMN_RESULTS_FROM = "from_i";
	public static final String COLUMN_RESULTS_INGREDIENT_ID = "ingredient_id";
	public static final String COLUMN_RESULTS_AMOUNT = "amount";
	public static final String COLUMN_RESULTS_NAME = "name";
	public static final String COLUMN_RESULTS_DESCR = "description";
	public static final String COLUMN_RESULTS_COST = "cost";
	public static final String COLUMN_RESULTS_FROM_DESCRIPTION = COLUMN_RESULTS_FROM+" INTEGER NOT NULL";
	public static final String COLUMN_RESULTS_INGREDIENT_ID_DESCRIPTION = COLUMN_RESULTS_INGREDIENT_ID+" TEXT NOT NULL";
	public static final String COLUMN_RESULTS_AMOUNT_DESCRIPTION = COLUMN_RESULTS_AMOUNT+" INTEGER NOT NULL";
	public static final String COLUMN_RESULTS_NAME_DESCRIPTION = COLUMN_RESULTS_NAME+" TEXT NOT NULL";
	public static final String COLUMN_RESULTS_DESCR_DESCRIPTION = COLUMN_RESULTS_DESCR+" TEXT NOT NULL";
	public static final String COLUMN_RESULTS_COST_DESCRIPTION = COLUMN_RESULTS_COST+" INTEGER NOT NULL";

}
