/*
 * Connects cauldron screen input to game logic. It holds a Playground (inventory, cookbook,
 * ingredient loader) and a RecepieMatcher for one fixed profile name, and turns drops, timed pours
 * and stirring angles into addIngredient calls. A finished potion is put into the inventory and
 * recorded in the cookbook through the status callback. Inventory selection changes set the
 * ItemIconsCache icon. saveState stores the playground and the serialized matcher, the latter in
 * SharedPreferences under CAULDRON_STATE_KEY; reloadState rebuilds both objects and restores that
 * string.
 */
package com.miletec.lcauldron.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.logic.objects.recepies.RecepieMatcher;
import com.miletec.lcauldron.logic.objects.recepies.StatusCallbackStub;
import com.miletec.lcauldron.logic.playground.Playground;
import com.miletec.lcauldron.logic.playground.inventory.CurrentItemChangedCallback;
import com.miletec.lcauldron.logic.playground.inventory.Inventory;
import com.miletec.lcauldron.logic.playground.inventory.InventorySlot;

public final class CauldronController {
	
	public static final String CAULDRON_STATE_KEY = "cauldron_state";
	public static final int FLAG_NEW_GAME = 0;
	public static final int FLAG_CONTINUE_GAME = 1;
	
	/**
	 * Stirring is counted in clock hours of 30 degrees, so one full circle of 360 degrees is 12
	 * hours.
	 */
	private static final float DEGREES_IN_HOUR = 30.0f;
	private static final float HOURS_IN_CIRCLE = 12.0f;
	private static final float DEGREES_IN_CIRCLE = 360.0f;
	/**
	 * Turns under 10 degrees in either direction are ignored by cauldronMixed.
	 */
	private static final float DEGREES_DETECT_THRESHOLD = 10.0f;
	private static final String ROTATION_INGREDIENT = "ingredient_stirring_slow";
	private static final String DEBUG_PROFILE_NAME = "sally";
	private static final String DEBUG_PROFILE_CLASS = "Alchemist";
	
	private final StatusCallbackStub potionStatusCallback =
		new StatusCallbackStub() {
		@Override
		public void potionCompleted(String name, BasicIngredient resource, int amount) {
			playground.getInventory().putIngredient(resource, amount);
			playground.getCookbook().recepieDiscovered(name);
		}
	};
	
	private final CurrentItemChangedCallback currentItemChangedCallback =
		new CurrentItemChangedCallback() {
		
		@Override
		public void currentItemChanged(BasicIngredient newItem) {
			// The inventory can report a change before setItemIconsCache is called, so a null
			// cache is skipped; a null item gets the default icon.
			if (itemIconsCache != null) {
				if (newItem == null) {
					itemIconsCache.setCurrentIcon("cauldron_view_item_icon_default");
				} else {
					itemIconsCache.setCurrentIcon(newItem.getIngredientIcon());
				}
			}
		}
	};
	
	private ItemIconsCache itemIconsCache = null;
	private Playground playground = null;
	private RecepieMatcher cauldron = null;

	public CauldronController(Context context, int gameInitFlag) {
		if (gameInitFlag != FLAG_NEW_GAME && FLAG_CONTINUE_GAME != gameInitFlag) {
			throw new IllegalArgumentException(
					"unsupported value for 'gameInitFlag' argument: " + gameInitFlag);
		}
		
		// A new game deletes the profile's database and the saved matcher string before the
		// Playground is built, so both start empty.
		if (gameInitFlag == FLAG_NEW_GAME) {
			context.deleteDatabase(DEBUG_PROFILE_NAME);
			SharedPreferences mainPreferences = context.getSharedPreferences(
					DEBUG_PROFILE_NAME, Context.MODE_PRIVATE);
			mainPreferences.edit().remove(CAULDRON_STATE_KEY).commit();
		}
		playground = new Playground(context, DEBUG_PROFILE_NAME,
				DEBUG_PROFILE_CLASS);
		cauldron = new RecepieMatcher(context, playground.getIngredientsLoader());
		cauldron.addStatusCallback(potionStatusCallback);
		playground.getInventory().addCurretItemChangedListener(currentItemChangedCallback);
	}
	
	public void saveState(Context forContext) {
		playground.saveState();
		SharedPreferences mainPreferences = forContext.getSharedPreferences(
				DEBUG_PROFILE_NAME, Context.MODE_PRIVATE);
		mainPreferences.edit().putString(
				CAULDRON_STATE_KEY, cauldron.serialize())
				.commit();
	}
	
	public void reloadState(Context context) {
		// The listener is detached from the old inventory before cleanup and reattached to the new
		// one, so only the current inventory drives the icon.
		playground.getInventory().removeCurretItemChangedListener(currentItemChangedCallback);
		cleanup();
    	playground = new Playground(context, DEBUG_PROFILE_NAME, DEBUG_PROFILE_CLASS);
    	playground.getInventory().addCurretItemChangedListener(currentItemChangedCallback);
    	playground.getInventory().setCurrentSlot(playground.getInventory().getCurrentSlotIndex());
    	cauldron = new RecepieMatcher(context, playground.getIngredientsLoader());
    	cauldron.addStatusCallback(potionStatusCallback);
    	
    	final SharedPreferences mainPreferences = context.getSharedPreferences(
				DEBUG_PROFILE_NAME, Context.MODE_PRIVATE);
		final String serialized = mainPreferences.getString(
				CAULDRON_STATE_KEY, null);
		// With no saved string the new matcher keeps its fresh state.
		if (serialized != null) cauldron.restore(serialized);
	}
	
	public int getIngredientsCount() {
		final InventorySlot currentSlot = playground.getInventory().getCurrentSlot();
		return currentSlot != null ? currentSlot.getAmount() : 0;
	}

	public void cleanup() {
		cauldron.cleanup();
		playground.cleanup();
	}
	
	public void setItemIconsCache(ItemIconsCache itemIconsCache) {
		this.itemIconsCache = itemIconsCache;
		// Once the cache is set, slot 0 is selected.
		playground.getInventory().setCurrentSlot(0);
		
	}

	public RecepieMatcher getCauldron() {
		return cauldron;
	}
	
	public boolean nextIngredient() {
		final InventorySlot currentSlot =
			playground.getInventory().getCurrentSlot();
		// Compares slot references: true only if nextSlot returned a different slot than before,
		// for example false when the inventory does not move.
		return currentSlot != playground.getInventory().nextSlot();
	}

	public boolean previousIngredient() {
		final InventorySlot currentSlot =
			playground.getInventory().getCurrentSlot();
		return currentSlot != playground.getInventory().previousSlot();
	}

	public void objectDroppedInCauldron() {
		final Inventory inventory = playground.getInventory();
    	if (inventory.getCurrentSlot() != null) {
    		final BasicIngredient ingredient =
    			inventory.getCurrentSlot().getIngredient();
			// A drop always takes one unit from the inventory and adds 1.0 to the cauldron.
			inventory.takeIngredient(ingredient, 1);
			cauldron.addIngredient(ingredient, 1.0f);
    	}
	}

	public void objectTrasferredIntoCauldron(long timeDelta) {
		final Inventory inventory = playground.getInventory();
    	if (inventory.getCurrentSlot() != null) {
    		final BasicIngredient ingredient =
    			inventory.getCurrentSlot().getIngredient();
    		// Transfer speed is milliseconds per portion, so portions = elapsed ms / speed.
    		// Example: 1500 ms at 500 ms gives 3.0, capped to 2.0 if the slot holds 2. The
    		// inventory loses ceil(ml) whole units, so 2.4 takes 3 units while 2.4 is added to the
    		// cauldron.
    		float ml = (float)timeDelta / ingredient.getTransferSpeed();
    		final float slotContent = inventory.getCurrentSlot().getAmount();
			ml = Math.min(ml, slotContent);
			inventory.takeIngredient(ingredient, (int)Math.ceil(ml));
			cauldron.addIngredient(ingredient, ml);
    	}
	}

	public void cauldronMixed(long degrees) {
		// The sign is kept, so stirring the other way adds a negative amount: -90 degrees gives
		// -3.0 hours.
		if ( Math.abs(degrees) < DEGREES_DETECT_THRESHOLD ) {
			return;
		}
		
		final BasicIngredient stirring =
			playground.getIngredientsLoader().obtainIngredient(ROTATION_INGREDIENT);
		float hourDelta = degrees / DEGREES_IN_HOUR;
		cauldron.addIngredient(stirring, hourDelta);
	}

	public boolean isCurrentObjectDroppable() {
		final Inventory inventory = playground.getInventory();
		// A zero transfer speed marks an item that is dropped whole; a nonzero speed marks one
		// that is poured over time.
		return inventory.getCurrentSlot() != null &&
			inventory.getCurrentSlot().getIngredient().getTransferSpeed() == 0;
	}

	public boolean isCurrentObjectGranular() {
		final Inventory inventory = playground.getInventory();
		return inventory.getCurrentSlot() != null &&
			inventory.getCurrentSlot().getIngredient().getTransferSpeed() != 0;
	}

	public long getMillisecondPerPortion() {
		if ( !isCurrentObjectGranular() ) {
			// Callers must first check isCurrentObjectGranular; with no slot or a droppable item
			// this throws.
			throw new IllegalStateException();
		}
		final Inventory inventory = playground.getInventory();
		return inventory.getCurrentSlot().getIngredient().getTransferSpeed();
	}

	public void flushPotion() {
		cauldron.reset();
	}
}
