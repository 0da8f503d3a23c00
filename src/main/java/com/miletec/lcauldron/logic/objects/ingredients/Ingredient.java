/*
 * Extends the base ingredient with a per-slot item limit (default 100), exposed as one more
 * integer Property. Name lookup checks its own map before the base map. The combined property
 * list, with the local entry first and then the ten base entries, is built once on first request
 * and shared by all instances.
 */
package com.miletec.lcauldron.logic.objects.ingredients;

import com.miletec.lcauldron.logic.objects.properties.IntegerProperty;
import com.miletec.lcauldron.logic.objects.properties.Property;
import com.miletec.lcauldron.logic.objects.properties.PropertyHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Brewing game ingredient object, which holds all ingredient entities, such as properties, etc.
 */
public class Ingredient extends BasicIngredient
{
    private static final int DEFAULT_MAX_ITEMS_PER_SLOT = 100;
    
    private final static HashMap<String, Property> LOCAL_PROPERTIES_MAP = new HashMap<String, Property>();
    private final static ArrayList<Property> LOCAL_PROPERTIES_LIST = new ArrayList<Property>();
    private final static ArrayList<Property> CACHED_PROPERTIES_LIST = new ArrayList<Property>();
    
    /**
     * The cast is to Ingredient, so using this property on a plain BasicIngredient throws
     * ClassCastException.
     */
    public final static IntegerProperty PROPERTY_INGREDIENT_MAX_ITEMS_PER_SLOT = new IntegerProperty()
    {
        @Override
        public void set(PropertyHolder holder, Integer item)
        {
            ((Ingredient) holder).setMaxItemsPerSlot(item);
        }
        
        @Override
        public Integer getInteger(PropertyHolder holder)
        {
            return ((Ingredient) holder).getMaxItemsPerSlot();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_MAX_ITEMS_PER_SLOT";
        }
    };
    
    /**
     * This block comes after the property constant, so registration sees an initialized object.
     */
    static
    {
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_MAX_ITEMS_PER_SLOT.getPropertyName(),
                PROPERTY_INGREDIENT_MAX_ITEMS_PER_SLOT);
        
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_MAX_ITEMS_PER_SLOT);
    }
    
    /**
     * Fields.
     */
    
    /**
     * Max items per slot.
     */
    private int maxItemsPerSlot = DEFAULT_MAX_ITEMS_PER_SLOT;
    
    /**
     * Methods.
     */
    
    @Override
    public Property getProperty(String propertyName)
    {
        // A lookup of "INGREDIENT_PRICE" misses this map and falls through to the base map, which
        // returns the base price property.
        Property localSearch = LOCAL_PROPERTIES_MAP.get(propertyName);
        
        if(localSearch != null)
        {
            return localSearch;
        }
        
        return super.getProperty(propertyName);
    }
    
    @Override
    public List<Property> getListOfSupportedProperties()
    {
        // On the first call this fills the cache with 1 local and 10 base properties, 11 in all.
        // Every later call returns the same list.
        if(CACHED_PROPERTIES_LIST.size() == 0)
        {
            CACHED_PROPERTIES_LIST.addAll(LOCAL_PROPERTIES_LIST);
            CACHED_PROPERTIES_LIST.addAll(super.getListOfSupportedProperties());
        }
        
        return CACHED_PROPERTIES_LIST;
    }
    
    /**
     * Getters.
     */
    public int getMaxItemsPerSlot()
    {
        return maxItemsPerSlot;
    }
    
    /**
     * Setters
     */
    public void setMaxItemsPerSlot(int maxItemsPerSlot)
    {
        this.maxItemsPerSlot = maxItemsPerSlot;
    }
    
}
