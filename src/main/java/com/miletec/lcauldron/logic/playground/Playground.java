/*
 * Builds and holds one profile's game state: ingredient and recipe loaders, a writable SQLite
 * database opened for the profile and character class, and the inventory and cookbook loaded from
 * that database. The constructor does all loading in a fixed order. saveState writes both objects
 * back through the same operations objects that loaded them. cleanup closes the database and then
 * both loaders, so saveState belongs before cleanup.
 */
package com.miletec.lcauldron.logic.playground;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miletec.lcauldron.logic.persistance.character.DBCookBookOperations;
import com.miletec.lcauldron.logic.persistance.character.DBInventoryOperations;
import com.miletec.lcauldron.logic.persistance.character.DBPlaygroundOpenHelper;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.logic.persistance.recepies.DBRecepiesLoader;
import com.miletec.lcauldron.logic.playground.cookbook.CookBook;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;

public class Playground {
	
	private DBIngredientsLoader ingredientsLoader = null;
	private DBRecepiesLoader recepiesLoader = null;
	
	private SQLiteDatabase playgroundDb = null;
	
	private Inventory inventory = null;
	private DBInventoryOperations inventoryOperations = null;
	
	private CookBook cookbook = null;
	private DBCookBookOperations cookbookOperations = null;
	
	/**
	 * Only context and profileName are checked for null; characterClass is passed on to the open
	 * helper as given.
	 */
	public Playground(Context context, String profileName, String characterClass) {
		if(null == context || null == profileName) {
			throw new IllegalArgumentException("Context and profileName must be not null");
		}
		
		ingredientsLoader = new DBIngredientsLoader(context);
		// The recipe loader is given the ingredient loader, so the ingredient loader has to be
		// created first.
		recepiesLoader = new DBRecepiesLoader(context, ingredientsLoader);
		
		DBPlaygroundOpenHelper playgroundOpenHelper = new DBPlaygroundOpenHelper(context, profileName, characterClass);
		playgroundDb = playgroundOpenHelper.getWritableDatabase();
		
		// Inventory and cookbook operations share the one database handle opened above, and each
		// is loaded right after its operations object is made.
		inventoryOperations = new DBInventoryOperations(playgroundDb, ingredientsLoader);
		inventory = inventoryOperations.loadInventory();
		
		cookbookOperations = new DBCookBookOperations(playgroundDb, recepiesLoader);
		cookbook = cookbookOperations.loadCookBook();
	}
	
	public void saveState() {
		inventoryOperations.saveInventory(inventory);
		cookbookOperations.saveCookBook(cookbook);
	}
	
	public void cleanup() {
		playgroundDb.close();		
		recepiesLoader.cleanup();
		ingredientsLoader.cleanup();
	}
	
	public DBIngredientsLoader getIngredientsLoader() {
		return ingredientsLoader;
	}
	
	public Inventory getInventory() {
		return inventory;
	}
	
	public CookBook getCookbook() {
		return cookbook;
	}
}
