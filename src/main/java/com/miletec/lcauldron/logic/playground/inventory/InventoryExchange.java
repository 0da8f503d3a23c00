/*
 * Pairs a source inventory with a target inventory, stored as given without null checks.
 */
package com.miletec.lcauldron.logic.playground.inventory;

public class InventoryExchange {
	
	private Inventory sourceInventory = null;
	private Inventory targetInventory = null;
	
	public InventoryExchange(Inventory sourceInventory, Inventory targetInventory) {
		this.sourceInventory = sourceInventory;
		this.targetInventory = targetInventory;
	}

}
