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
 * The class responsible for controlling communications between PLAYGROUND's INVENTORY and
 * ITEMS SCREEN. The purpose of this class is to shield from ITEMS VIEW all implementation
 * details about PLAYGROUND, to provide ITEMS VIEW with UI-specific methods
 * to control the view and to extract data from PLAYGROUND's INVENTORY to display. Also
 * this class is the point of reverse communication from the view to PLAYGROUND, to
 * let INVENTORY know about the items players picks up/places down.
 */
public final class InventoryController implements ItemsStoreController, ItemsSetDataProvider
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
    private boolean dirty = false;


    /**
     * Constructor. Initializes database objects and opens the inventory.
     */
    public InventoryController(Context context)
    {
        // init runs before the localization table is built, so a database or loader failure in
        // init aborts construction before any string table is loaded.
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

        // The player and the store each get their own database, opened writable from a fixed debug
        // profile name and class; both inventory operations share one ingredients loader.
        playerDatabase = new DBPlaygroundOpenHelper(
                context, DEBUG_PROFILE_NAME, DEBUG_PROFILE_CLASS).getWritableDatabase();
        playerInventoryOperations = new DBInventoryOperations(playerDatabase, ingredientsLoader);
        playerInventory = playerInventoryOperations.loadInventory();

        storeDatabase = new DBPlaygroundOpenHelper(
                context, DEBUG_STORE_NAME, DEBUG_STORE_CLASS).getWritableDatabase();
        storeInventoryOperations = new DBInventoryOperations(storeDatabase, ingredientsLoader);
        storeInventory = storeInventoryOperations.loadInventory();

        // Setting dirty makes the view rebuild its list after every init, including the one done
        // by restoreState.
        dirty = true;
    }

    /**
     * Saves controller's state to the database.
     */
    public void saveState()
    {
        // Only the player's inventory is written back; store inventory changes made through this
        // controller are not saved.
        playerInventoryOperations.saveInventory(playerInventory);
    }

    /**
     * Restores controller's state from the database.
     *
     * @param context context provider
     */
    public void restoreState(Context context)
    {
        // Databases and the loader are closed before init opens new ones, so no handles from the
        // previous init stay open.
        cleanup();
        init(context);
    }

    /**
     * Closes the database and performs the cleanup.
     */
    public void cleanup()
    {
        // After cleanup the fields still point to closed databases; any call other than
        // restoreState needs init to run first.
        playerDatabase.close();
        storeDatabase.close();
        ingredientsLoader.cleanup();
    }

    /**
     * Returns the ingredient of the currently selected inventory slot.
     */
    @Override
    public BasicIngredient getCurrentItem()
    {
        // getCurrentSlot is dereferenced directly, so this assumes a slot was selected earlier
        // through itemSelected.
        InventorySlot currentSlot = playerInventory.getCurrentSlot();
        return currentSlot.getIngredient();
    }

    /**
     * Selects the item with the given number and returns its localized name,
     * or null if the slot holds no ingredient.
     */
    @Override
    public String itemSelected(int itemNumber)
    {
        // Stays null when the slot is missing or empty, and the view gets null instead of a name.
        String ingredientName = null;
        InventorySlot slot = playerInventory.setCurrentSlot(itemNumber);
        if (slot != null && slot.getIngredient() != null)
        {
            // amount restarts at zero on every selection, while maxAmount is capped by the slot's
            // stock; a slot of 5 herbs allows amounts from 0 to 5.
            amount = 0;
            maxAmount = slot.getAmount();
            cost = slot.getIngredient().getIngredientPrice();
            ingredientName = ingredientsNamesLocalizationTable
                    .getById(slot.getIngredient().getIngredientId());
        }
        else
        {
            // With nothing selectable all three counters are zero, so neither increase nor
            // decrease is allowed and the cost reads 0.
            amount = 0;
            maxAmount = 0;
            cost = 0;
        }

        return ingredientName;
    }

    /**
     * Confirms the selection of the item by the user and does something with the item,
     * according to the context. If inventory is opened, then considers that the user is trying
     * to pick the item up. If store is opened, then user is trying to purchase the item.
     */
    @Override
    public void processSelectedItem()
    {
        InventorySlot slot = playerInventory.getCurrentSlot();
        if (slot != null && slot.getIngredient() != null)
        {
            BasicIngredient ingredient = slot.getIngredient();
            // This local cost shadows the field and is computed from the ingredient price each
            // time; 3 items at price 4 give the player 12 gold.
            int cost = amount * ingredient.getIngredientPrice();
            // The gold is credited before the ingredient is removed from the inventory.
            playerInventory.putGold(cost);
            playerInventory.takeIngredient(ingredient, amount);
            amount = 0;
            // The current slot is read again because taking the whole stock can remove or replace
            // the slot; in that case nothing more can be taken.
            InventorySlot current = playerInventory.getCurrentSlot();
            if (current != slot)
            {
                maxAmount = 0;
            }
            else
            {
                maxAmount = slot.getAmount();
            }
            // Marks the list as changed so the view reloads amounts and gold.
            dirty = true;
        }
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
     * Returns current cost of currently selected/put items.
     */
    @Override
    public int selectedItemsCost()
    {
        // Uses the unit price cached by itemSelected; 3 items at 7 give 21.
        return amount * cost;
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
        ArrayList<InventorySlot> inventory = playerInventory.getInventory();

        // The array always has at least three entries, so the list shows at least three cells even
        // when the inventory is shorter; an inventory of 1 gives 1 real item and 2 NullStoredItem.
        StoredItem[] items = new StoredItem[Math.max(inventory.size(), 3)];

        int j = 0;
        for (; j < inventory.size(); j++)
        {
            InventorySlot slot = inventory.get(j);
            // Every slot in the inventory list is assumed to hold an ingredient, because
            // getIngredientIcon is called on it without a check.
            BasicIngredient ingredient = slot.getIngredient();
            String iconFileName = ingredient.getIngredientIcon();
            items[j] = new StoredItem(iconFileName);
            items[j].setAmount(slot.getAmount());
            // An ingredient counts as granular when its transfer speed is positive.
            items[j].setGranular(ingredient.getTransferSpeed() > 0);
        }

        for (; j < items.length; j++)
        {
            items[j] = new NullStoredItem();
        }

        // Reading the list clears dirty, so setChanged reports true only until the next
        // getItemsList call.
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

    /**
     * Returns current amount of money in the inventory.
     */
    @Override
    public int getMoneyCount()
    {
        return playerInventory.getGold();
    }

}
