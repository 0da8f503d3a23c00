package com.miletec.lcauldron.logic.objects.ingredients;

/**
 * 
 * Brewing game ingredient object, which stirs a brewing mixture.
 * 
 */
public class StirringIngredient extends BasicIngredient
{
}
