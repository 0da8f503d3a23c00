/*
 * Holds gold and ingredient stacks with one slot per ingredient, kept both in an ordered list for
 * cycling and in a map for lookup, and tracks a selected slot. Selection changes are pushed to
 * listeners through the broadcaster, with null when nothing is selected. These include cycling,
 * adding the first slot, any removal and emptying. Putting and taking ingredients create slots on
 * demand and drop slots whose amount reaches zero.
 */
package com.miletec.lcauldron.logic.playground.inventory;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;
import com.miletec.lcauldron.util.game.CurrentItemChangedBroadcaster;

import java.util.ArrayList;
import java.util.HashMap;

public class Inventory {

	private final CurrentItemChangedBroadcaster currentItemChangedBroadcaster = new CurrentItemChangedBroadcaster();

	private final HashMap<BasicIngredient, InventorySlot> inventoryMap = new HashMap<BasicIngredient, InventorySlot>();
	private final ArrayList<InventorySlot> inventory = new ArrayList<InventorySlot>();
	/**
	 * Starts at 0; setGold skips the sign checks that putGold and takeGold apply.
	 */
	private int gold = 0; 
	
	private InventorySlot currentSlot = null;
	/**
	 * -1 means no selection; addSlot relies on it to select the first slot added.
	 */
	private int currentSlotIndex = -1;
	
	public void addCurretItemChangedListener(CurrentItemChangedCallback listener) {
		currentItemChangedBroadcaster.addListener(listener);
	}
	
	public void removeCurretItemChangedListener(CurrentItemChangedCallback listener) {
		currentItemChangedBroadcaster.removeListener(listener);
	}
	
	/**
	 * Returns the live list, so changes made through it bypass the map and the selection tracking.
	 */
	public ArrayList<InventorySlot> getInventory() {
		return inventory;
	}	
	
	public void setGold(int gold) {
		this.gold = gold;
	}
	
	public int getGold() {
		return gold;
	}
	
	public void putGold(int amount) {
		if(amount < 0) {
			throw new IllegalArgumentException("Unable to put negative amount of gold into inventory");
		}
		// A sum past Integer.MAX_VALUE wraps to a negative int.
		gold += amount;
	}
	
	public void takeGold(int amount) {
		if((amount < 0) || (amount > gold)) {
			throw new IllegalArgumentException("Illegal amount value while taking gold from inventory.");
		}
		gold -= amount;
	} 
	
	public int getCurrentSlotIndex() {
		return currentSlotIndex;
	}
	
	
	public InventorySlot getCurrentSlot() { return currentSlot; }
	
	/**
	 * An empty inventory clears the selection and notifies null for any index, even a negative
	 * one. Otherwise the index wraps, so with 3 slots index 7 selects slot 1.
	 */
	public InventorySlot setCurrentSlot(int index) {
		if(inventory.size() == 0) {
			currentSlotIndex = -1;
			currentSlot = null;
			currentItemChangedBroadcaster.currentItemChanged(null);
			return currentSlot;
		} else if(index < 0) {
			throw new IllegalArgumentException("Can't select ingredient with negative index");
		}
		
		currentSlotIndex = index % inventory.size();
		currentSlot = inventory.get(currentSlotIndex);
		currentItemChangedBroadcaster.currentItemChanged(currentSlot.getIngredient());
		
		return currentSlot;
	}
	
	public InventorySlot nextSlot() {
		if(inventory.size() == 0) {
			currentSlotIndex = -1;
			currentSlot = null;
			currentItemChangedBroadcaster.currentItemChanged(null);
			return currentSlot;
		}
		
		// Wraps forward: with 3 slots, index 2 becomes 0. A non-empty inventory never holds -1
		// here because addSlot selects slot 0.
		currentSlotIndex = (currentSlotIndex + 1) % inventory.size();
		currentSlot = inventory.get(currentSlotIndex);
		currentItemChangedBroadcaster.currentItemChanged(currentSlot.getIngredient());
		
		return currentSlot;
	}
	
	public InventorySlot previousSlot() {
		if(inventory.size() == 0) {
			currentSlotIndex = -1;
			currentSlot = null;
			currentItemChangedBroadcaster.currentItemChanged(null);
			return currentSlot;
		}
		
		// Wraps backward: index 0 becomes size - 1.
		--currentSlotIndex;
		if(currentSlotIndex < 0) {
			currentSlotIndex = inventory.size() - 1;
		}
		currentSlot = inventory.get(currentSlotIndex);
		currentItemChangedBroadcaster.currentItemChanged(currentSlot.getIngredient());

		return currentSlot;
	}
	
	private void addSlot(InventorySlot slot) {
		// The map and the list must change together; map lookup uses BasicIngredient's equals and
		// hashCode.
		inventoryMap.put(slot.getIngredient(), slot);
		inventory.add(slot);
		// Only the first slot added to an empty inventory changes the selection; later additions
		// leave it as it is.
		if(-1 == currentSlotIndex) {
			currentSlotIndex = 0;
			currentSlot = inventory.get(currentSlotIndex);
			currentItemChangedBroadcaster.currentItemChanged(currentSlot.getIngredient());
		}
	}
	
	private void removeSlot(InventorySlot slot) {
		inventoryMap.remove(slot.getIngredient());
		inventory.remove(slot);
		
		// After any removal the selection resets to slot 0, not to a neighbour of the removed
		// slot. Listeners are notified even when the removed slot was not the selected one.
		if(inventory.size() == 0) {
			currentSlotIndex = -1;
			currentSlot = null;
			currentItemChangedBroadcaster.currentItemChanged(null);
		} else {
			currentSlotIndex = 0;
			currentSlot = inventory.get(currentSlotIndex);
			currentItemChangedBroadcaster.currentItemChanged(currentSlot.getIngredient());
		}
	}
	
	private InventorySlot getSlotForIngredient(BasicIngredient ingredient) {
		InventorySlot slot = inventoryMap.get(ingredient);
		if(null == slot) {
			// New slots start at 0, so callers must adjust the amount or remove the slot
			// afterwards.
			slot = new InventorySlot(ingredient, 0);
			addSlot(slot);
		}
		
		return slot;
	}
	
	public void putIngredient(BasicIngredient ingredient, int amount) {
		if(amount < 0) {
			throw new IllegalArgumentException("Can't add non-positive amount of ingredient");
		}
		// Putting 0 of a missing ingredient creates a slot and then removes it again, so listeners
		// can see two selection changes.
		InventorySlot slot = getSlotForIngredient(ingredient);
		slot.increaseAmount(amount);
		// A slot that already had a positive amount survives a put of 0.
		if(slot.getAmount() <= 0) {
			removeSlot(slot);
		}
	}
	
	public void takeIngredient(BasicIngredient ingredient, int amount) {
		// A missing ingredient gets a zero slot first; taking 0 then removes it, and a positive
		// amount removes it and throws.
		InventorySlot slot = getSlotForIngredient(ingredient);
		if((amount < 0) || (slot.getAmount() < amount)) {
			if(slot.getAmount() <= 0) {
				removeSlot(slot);
			}
			throw new IllegalArgumentException("Invalid amount while taking ingredient from inventory");
		}
		// The checks above keep decreaseAmount from throwing. Taking 5 of 5 leaves 0, and the slot
		// is removed.
		slot.decreaseAmount(amount);
		if(slot.getAmount() <= 0) {
			removeSlot(slot);
		}
	}

}
