/*
 * Holds a recipe's name, description, cost, resulting ingredient and result amount. The
 * constructor sets every field, and only getters follow, so no method here changes a value after
 * construction.
 */
package com.miletec.lcauldron.logic.objects.recepies;

import com.miletec.lcauldron.logic.objects.ingredients.BasicIngredient;

/**
 * This class is used to hold information about recepie.
 */
public class Recepie {
	/**
	 * Starting value of recepieCost only; the single constructor always replaces it with its own
	 * argument.
	 */
	public static final int DEFAULT_RECEPIE_COST = 100;
	
	private String recepieName = null;
	private String recepieDescription = null;
	private int recepieCost = DEFAULT_RECEPIE_COST;
	private BasicIngredient resultingIngredient = null;
	private int resultingAmount = 0;
	
	/**
	 * No argument is checked, so null text or ingredients and zero or negative amounts are stored
	 * exactly as given.
	 */
	public Recepie(String recepieName, String recepieDescription, int recepieCost,
			BasicIngredient resultingIngredient, int resultingAmount) {
		this.recepieName = recepieName;
		this.recepieDescription = recepieDescription;
		this.recepieCost = recepieCost;
		this.resultingIngredient = resultingIngredient;
		this.resultingAmount = resultingAmount;
	}

	public String getRecepieName() {
		return recepieName;
	}
	public String getRecepieDescription() {
		return recepieDescription;
	}
	public int getRecepieCost() {
		return recepieCost;
	}
	public BasicIngredient getResultingIngredient() {
		return resultingIngredient;
	}
	public int getResultingAmount() {
		return resultingAmount;
	}
}
