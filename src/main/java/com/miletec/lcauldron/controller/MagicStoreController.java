package com.miletec.lcauldron.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.miletec.framework.util.tech.StringsTable;
import com.miletec.lcauldron.R;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.ItemsSetDataProvider;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.ItemsStoreController;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.NullStoredItem;
import com.miletec.lcauldron.graphics.gui.implementation.screens.items.StoredItem;
import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.persistance.character.DBInventoryOperations;
import com.miletec.lcauldron.logic.persistance.character.DBPlaygroundOpenHelper;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;
import com.miletec.lcauldron.logic.playground.inventory.InventorySlot;

import java.util.ArrayList;

/**
 * The class responsible for controlling communications between store's INVENTORY and
 * ITEMS SCREEN. The purpose of this class is to shield from ITEMS VIEW all implementation
 * details about stores, to provide ITEMS VIEW with UI-specific methods
 * to control the view and to extract data from store's INVENTORY to display. Also
 * this class is the point of reverse communication from the view to store, to
 * let store know about the items player purchases.
 */
public final class MagicStoreController implements ItemsStoreController, ItemsSetDataProvider
{
    /**
     * Name used for testing/debug purposes only.
     */
    private static final String DEBUG_PROFILE_NAME = "sally";

    /**
     * Character's CLASS used for testing/debug purposes only.
     */
    private static final String DEBUG_PROFILE_CLASS = "Alchemist";

    /**
     * Name used for testing/debug purposes only.
     */
    private static final String DEBUG_STORE_NAME = "MagicStore";

    /**
     * Character's CLASS used for testing/debug purposes only.
     */
    private static final String DEBUG_STORE_CLASS = "MagicStore";

    /**
     * The table with localized names of different ingredients.
     */
    private final StringsTable ingredientsNamesLocalizationTable;

    /**
     * Loader of ingredients.
     */
    private DBIngredientsLoader ingredientsLoader = null;

    /**
     * Database with players data.
     */
    private SQLiteDatabase playerDatabase = null;

    /**
     * Playground's INVENTORY object.
     */
    private Inventory playerInventory = null;

    /**
     * Operations with player's inventory.
     */
    private DBInventoryOperations playerInventoryOperations = null;

    /**
     * Database with stores data.
     */
    private SQLiteDatabase storeDatabase = null;

    /**
     * The available inventory to buy from.
     */
    private Inventory storeInventory = null;

    /**
     * Operations with store inventory.
     */
    private DBInventoryOperations storeInventoryOperations = null;

    /**
     * Prototype only. The amount of currently selected item, to put
     * into or take from the inventory. Meaningless for guaranteedGranularity stuff
     * (like bottles or jars, which amount should be exactly 1). For liquids and herbs -
     * user is allowed the decide on an item amount to put at once, or amount to buy from
     * the market.
     */
    private int amount = 0;

    /**
     * The maximum amount of items allowed to put into or take from the inventory at once
     * at this moment (max number of bottles of water users wants to put, or max amount
     * of herb or max number of bottles user is able to purchase).
     */
    private int maxAmount = 0;


    /**
     * The cost of an item, if we are dealing with buying stuff.
     */
    private int cost = 0;


    /**
     * Controller dirty flag - is it makes more sense to reread things from the controller.
     */
    private boolean dirty = true;


    /**
     * Constructor. Initializes database objects and opens the inventory.
     */
    public MagicStoreController(Context context)
    {
        // init runs before the localization table is built, so a failure in init aborts
        // construction before any string table is loaded.
        init(context);
        ingredientsNamesLocalizationTable = new StringsTable(
                R.xml.ingredients_names_ref, context.getResources());
    }

    /**
     * Opens inventory for DEBUG_PROFILE_NAME profile with the class of DEBUG_PROFILE_CLASS.
     * Sets the dirty flag.
     */
    private void init(Context context)
    {
        ingredientsLoader = new DBIngredientsLoader(context);

        // The player database and the store database are separate, and both inventory operations
        // share one ingredients loader.
        playerDatabase = new DBPlaygroundOpenHelper(
                context, DEBUG_PROFILE_NAME, DEBUG_PROFILE_CLASS).getWritableDatabase();
        playerInventoryOperations = new DBInventoryOperations(playerDatabase, ingredientsLoader);
        playerInventory = playerInventoryOperations.loadInventory();

        storeDatabase = new DBPlaygroundOpenHelper(
                context, DEBUG_STORE_NAME, DEBUG_STORE_CLASS).getWritableDatabase();
        storeInventoryOperations = new DBInventoryOperations(storeDatabase, ingredientsLoader);
        storeInventory = storeInventoryOperations.loadInventory();

        // The dirty field already starts as true, and init sets it again so a reload also triggers
        // a list refresh.
        dirty = true;
    }

    /**
     * Restores controller's state from the database.
     */
    public void reloadState(Context context)
    {
        // Old handles are closed before init opens new ones.
        cleanup();
        init(context);
    }

    /**
     * Saves controller's state to the database.
     */
    public void saveState()
    {
        // we will only save player's inventory
        playerInventoryOperations.saveInventory(playerInventory);
    }

    /**
     * Closes the database and performs the cleanup.
     */
    public void cleanup()
    {
        // After cleanup the fields reference closed databases until init is called again.
        playerDatabase.close();
        storeDatabase.close();
        ingredientsLoader.cleanup();
    }

    /**
     * Selects the store item with the given number and returns its localized name,
     * or null if the slot holds no ingredient.
     */
    @Override
    public String itemSelected(int itemNumber)
    {
        String itemName;

        // Selection happens in the store inventory, not the player's.
        InventorySlot slot = storeInventory.setCurrentSlot(itemNumber);
        if (slot != null && slot.getIngredient() != null)
        {
            BasicIngredient ingredient = slot.getIngredient();
            amount = 0;

            cost = slot.getIngredient().getIngredientPrice();
            // A zero price is guarded so the gold division cannot divide by zero; such an item
            // cannot be bought.
            if (cost == 0)
            {
                maxAmount = 0;
            }
            else
            {
                // The cap is how many items the player's gold covers, using integer division; 25
                // gold at price 7 allows up to 3.
                maxAmount = playerInventory.getGold() / cost;
            }
            itemName = ingredientsNamesLocalizationTable.getById(ingredient.getIngredientId());
        }
        else
        {
            amount = 0;
            maxAmount = 0;
            // cost keeps the price of the previous selection here, so selectedItemsCost still
            // reads 0 only because amount is 0.
            itemName = null;
        }

        return itemName;
    }

    /**
     * Confirms the selection of the item by the user. If inventory is opened, then
     * considers that the user is trying to pick the item up.
     * If store is opened, then user is trying to purchase the item.
     */
    @Override
    public void processSelectedItem()
    {
        InventorySlot slot = storeInventory.getCurrentSlot();
        if (slot != null && slot.getIngredient() != null)
        {
            BasicIngredient ingredient = slot.getIngredient();
            // The charge comes from the ingredient price, which matches the cost cached in
            // itemSelected for the same slot.
            int money = amount * ingredient.getIngredientPrice();
            // The gold is taken before the ingredient is added, and the store's own stock is left
            // unchanged.
            playerInventory.takeGold(money);
            playerInventory.putIngredient(ingredient, amount);
            amount = 0;
            if (cost == 0)
            {
                maxAmount = 0;
            }
            else
            {
                // The cap is recomputed from the remaining gold; after spending 21 of 25 gold at
                // price 7, the cap drops to 0.
                maxAmount = playerInventory.getGold() / cost;
            }
            dirty = true;
        }
    }

    /**
     * Returns the ingredient of the currently selected store slot.
     */
    @Override
    public BasicIngredient getCurrentItem()
    {
        InventorySlot currentSlot = storeInventory.getCurrentSlot();
        // This assumes a store slot is already selected, because currentSlot is not null-checked.
        return currentSlot.getIngredient();
    }

    /**
     * Returns true if the selected/put item's amount could be increased (that means
     * that the max number of allowed simultaneously taken or put items is not reached).
     */
    @Override
    public boolean selectedItemAmountCouldBeIncreased()
    {
        return amount < maxAmount;
    }

    /**
     * Returns true if the selected position/put item's amount could be decreased (that means
     * that there is something to buy or put into the another container.
     */
    @Override
    public boolean selectedItemAmountCouldBeDecreased()
    {
        return amount > 0;
    }

    /**
     * Returns current cost of currently selected/put items.
     */
    @Override
    public int selectedItemsCost()
    {
        return amount * cost;
    }

    /**
     * Returns current amount of selected/put items and increases it by one,
     * if the max amount is not reached.
     */
    @Override
    public int selectedItemAmountIncreased()
    {
        if (amount < maxAmount)
        {
            amount++;
        }

        return amount;
    }

    /**
     * Returns current amount of selected/put items and decreases it by one,
     * if the amount greater than 0.
     */
    @Override
    public int selectedItemAmountDecreased()
    {
        if (amount > 0)
        {
            amount--;
        }

        return amount;
    }

    /**
     * Returns a list of items, to populate the scrollable list with.
     */
    @Override
    public StoredItem[] getItemsList()
    {
        ArrayList<InventorySlot> inventory = storeInventory.getInventory();

        // The array always has at least three entries, padded with NullStoredItem; a one-item
        // store gives 1 real item and 2 empty ones.
        StoredItem[] items = new StoredItem[Math.max(inventory.size(), 3)];

        int j = 0;
        for (; j < inventory.size(); j++)
        {
            InventorySlot slot = inventory.get(j);
            BasicIngredient ingredient = slot.getIngredient();
            String iconFileName = ingredient.getIngredientIcon();
            items[j] = new StoredItem(iconFileName);

            // The item's amount field carries the unit price, so store cells show prices rather
            // than quantities.
            items[j].setAmount(ingredient.getIngredientPrice());
            items[j].setGranular(ingredient.getTransferSpeed() > 0);
        }

        for (; j < items.length; j++)
        {
            items[j] = new NullStoredItem();
        }

        // Reading the list clears dirty until the next init or purchase.
        dirty = false;

        return items;
    }

    /**
     * Returns true if the collection was changed from the last check.
     */
    @Override
    public boolean setChanged()
    {
        return dirty;
    }

    @Override
    public int getMoneyCount()
    {
        return playerInventory.getGold();
    }

}
