/*
 * Holds one ingredient's attributes (id, icon, measure unit, small and big error, transfer speed,
 * production bonus, price, description and brewed references), each starting at a DEFAULT_
 * constant. Each attribute is also exposed as a static Property object whose set and get calls
 * cast the holder and forward to the matching setter or getter. These objects are registered under
 * their name strings in a static map and a static list, shared by every instance. This lets
 * generic code read or write an attribute by name through getProperty or walk all of them through
 * getListOfSupportedProperties.
 */
package com.miletec.lcauldron.logic.objects.ingredients;

import com.miletec.lcauldron.logic.objects.properties.FloatProperty;
import com.miletec.lcauldron.logic.objects.properties.IntegerProperty;
import com.miletec.lcauldron.logic.objects.properties.Property;
import com.miletec.lcauldron.logic.objects.properties.PropertyHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class describes ingredient object base attributes,
 * such as production bonus, error bonus, etc.
 */
public class BasicIngredient implements PropertyHolder
{
    /**
     * Every new instance takes its initial field values from these constants until a setter or a
     * Property changes them.
     */
    public final static String DEFAULT_INGREDIENT_ID = "UnknownIngredient";
    public final static String DEFAULT_INGREDIENT_ICON = "cauldron_view_item_icon_default";
    public final static String DEFAULT_MEASURE_UNIT_REF = "measure_unit_default";
    public final static int DEFAULT_TRANSFER_SPEED = 0;
    /**
     * These two are ints but feed float fields, so they widen to 1.0f and 0.0f.
     */
    public final static int DEFAULT_ERROR_BIG = 1;
    public final static int DEFAULT_ERROR_SMALL = 0;
    public final static int DEFAULT_PRODUCTION_BONUS = 0;
    public final static int DEFAULT_INGREDIENT_PRICE = 25;
    public final static String DEFAULT_INGREDIENT_DESCR_REF = "ref_ingr_descr_default";
    public final static String DEFAULT_INGREDIENT_BREW_REF = "ref_ingr_brew_default";
    
    /**
     * For a plain Property, set hands the string straight to the setter with no parsing, and
     * getObject returns the stored string.
     */
    public final static Property PROPERTY_INGREDIENT_ID = new Property()
    {
        
        // The holder must be a BasicIngredient or a subclass; any other PropertyHolder throws
        // ClassCastException here.
        @Override
        public void set(PropertyHolder holder, String string)
        {
            ((BasicIngredient) holder).setIngredientId(string);
        }
        
        @Override
        public Object getObject(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getIngredientId();
        }
        
        @Override
        public String getPropertyName()
        {
            // This string is the key in LOCAL_PROPERTIES_MAP, so renaming it changes which name
            // getProperty accepts.
            return "INGREDIENT_ID";
        }
    };
    
    public final static Property PROPERTY_INGREDIENT_ICON = new Property()
    {
        @Override
        public void set(PropertyHolder holder, String string)
        {
            ((BasicIngredient) holder).setIngredientIcon(string);
        }
        
        @Override
        public Object getObject(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getIngredientIcon();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_ICON";
        }
    };
    
    public final static Property PROPERTY_INGREDIENT_MEASURE_UNIT_REF = new Property()
    {
        @Override
        public void set(PropertyHolder holder, String string)
        {
            ((BasicIngredient) holder).setMeasureUnitRef(string);
        }
        
        @Override
        public Object getObject(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getMeasureUnitRef();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_MEASURE_UNIT_REF";
        }
    };
    
    /**
     * The boxed Float is auto-unboxed for setSmallError, so passing null throws
     * NullPointerException.
     */
    public final static FloatProperty PROPERTY_INGREDIENT_ERROR_SMALL = new FloatProperty()
    {
        @Override
        public void set(PropertyHolder holder, Float credibility)
        {
            ((BasicIngredient) holder).setSmallError(credibility);
        }
        
        @Override
        public Float getFloat(PropertyHolder holder)
        {
            // The float field is autoboxed into a new Float, so the result is never null.
            return ((BasicIngredient) holder).getSmallError();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_ERROR_SMALL";
        }
    };
    
    public final static FloatProperty PROPERTY_INGREDIENT_ERROR_BIG = new FloatProperty()
    {
        @Override
        public void set(PropertyHolder holder, Float credibility)
        {
            ((BasicIngredient) holder).setBigError(credibility);
        }
        
        @Override
        public Float getFloat(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getBigError();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_ERROR_BIG";
        }
    };
    
    /**
     * Like the float properties, the Integer is unboxed for the setter, so a null value throws
     * NullPointerException.
     */
    public final static IntegerProperty PROPERTY_INGREDIENT_TRANSFER_SPEED = new IntegerProperty()
    {
        @Override
        public void set(PropertyHolder holder, Integer number)
        {
            ((BasicIngredient) holder).setTransferSpeed(number);
        }
        
        @Override
        public Integer getInteger(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getTransferSpeed();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_TRANSFER_SPEED";
        }
    };
    
    public final static IntegerProperty PROPERTY_INGREDIENT_PRODUCTION_BONUS = new IntegerProperty()
    {
        
        @Override
        public void set(PropertyHolder holder, Integer number)
        {
            ((BasicIngredient) holder).setProductionBonus(number);
        }
        
        @Override
        public Integer getInteger(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getProductionBonus();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_PRODUCTION_BONUS";
        }
    };
    
    /**
     * Without a set call, getInteger here returns the default price of 25.
     */
    public final static IntegerProperty PROPERTY_INGREDIENT_PRICE = new IntegerProperty()
    {
        @Override
        public void set(PropertyHolder holder, Integer number)
        {
            ((BasicIngredient) holder).setIngredientPrice(number);
        }
        
        @Override
        public Integer getInteger(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getIngredientPrice();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_PRICE";
        }
    };
    
    public final static Property PROPERTY_INGREDIENT_DESCRIPTION_REF = new Property()
    {
        @Override
        public void set(PropertyHolder holder, String descriptionRef)
        {
            ((BasicIngredient) holder).setDescriptionRef(descriptionRef);
        }
        
        @Override
        public Object getObject(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getDescriptionRef();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_DESCRIPTION_REF";
        }
    };
    
    public final static Property PROPERTY_INGREDIENT_BREWED_REF = new Property()
    {
        
        @Override
        public void set(PropertyHolder holder, String brewedRef)
        {
            ((BasicIngredient) holder).setBrewedRef(brewedRef);
        }
        
        @Override
        public Object getObject(PropertyHolder holder)
        {
            return ((BasicIngredient) holder).getBrewedRef();
        }
        
        @Override
        public String getPropertyName()
        {
            return "INGREDIENT_BREWED_REF";
        }
    };
    
    /**
     * The map serves lookup by name and the list keeps a fixed order, because HashMap iteration
     * order is undefined. Both are static and filled once, at class initialization.
     */
    private final static HashMap<String, Property> LOCAL_PROPERTIES_MAP = new HashMap<String, Property>();
    private final static ArrayList<Property> LOCAL_PROPERTIES_LIST = new ArrayList<Property>();
    /**
     * Static initializers run in textual order, so this block must come after the property
     * constants; placed above them, it would call getPropertyName on null.
     */
    static
    {
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_ID.getPropertyName(), PROPERTY_INGREDIENT_ID);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_ICON.getPropertyName(), PROPERTY_INGREDIENT_ICON);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_MEASURE_UNIT_REF.getPropertyName(),
                PROPERTY_INGREDIENT_MEASURE_UNIT_REF);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_ERROR_SMALL.getPropertyName(), PROPERTY_INGREDIENT_ERROR_SMALL);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_ERROR_BIG.getPropertyName(), PROPERTY_INGREDIENT_ERROR_BIG);
        LOCAL_PROPERTIES_MAP
                .put(PROPERTY_INGREDIENT_TRANSFER_SPEED.getPropertyName(), PROPERTY_INGREDIENT_TRANSFER_SPEED);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_PRODUCTION_BONUS.getPropertyName(),
                PROPERTY_INGREDIENT_PRODUCTION_BONUS);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_PRICE.getPropertyName(), PROPERTY_INGREDIENT_PRICE);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_DESCRIPTION_REF.getPropertyName(),
                PROPERTY_INGREDIENT_DESCRIPTION_REF);
        LOCAL_PROPERTIES_MAP.put(PROPERTY_INGREDIENT_BREWED_REF.getPropertyName(), PROPERTY_INGREDIENT_BREWED_REF);
        
        // This order, ten entries from id to brewed reference, is the order callers see from
        // getListOfSupportedProperties.
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_ID);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_ICON);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_MEASURE_UNIT_REF);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_ERROR_SMALL);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_ERROR_BIG);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_TRANSFER_SPEED);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_PRODUCTION_BONUS);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_PRICE);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_DESCRIPTION_REF);
        LOCAL_PROPERTIES_LIST.add(PROPERTY_INGREDIENT_BREWED_REF);
    }
    
    /**
     * Fields.
     */
    
    /**
     * Ingredient unique id.
     */
    private String ingredientId = DEFAULT_INGREDIENT_ID;
    
    /**
     * Ingredient icon name.
     */
    private String ingredientIcon = DEFAULT_INGREDIENT_ICON;
    
    /**
     * Measure unit reference.
     */
    private String measureUnitRef = DEFAULT_MEASURE_UNIT_REF;
    
    /**
     * Small error.
     */
    private float smallError = DEFAULT_ERROR_SMALL;
    
    /**
     * Big error.
     */
    private float bigError = DEFAULT_ERROR_BIG;
    
    /**
     * Ingredient transfer speed.
     */
    private int transferSpeed = DEFAULT_TRANSFER_SPEED;
    
    /**
     * Ingredient production bonus.
     */
    private int productionBonus = DEFAULT_PRODUCTION_BONUS;
    
    /**
     * Ingredient price.
     */
    private int ingredientPrice = DEFAULT_INGREDIENT_PRICE;
    
    /**
     * Ingredient description view. Holds reference key string.
     */
    private String descriptionRef = DEFAULT_INGREDIENT_DESCR_REF;
    
    /**
     * This ingredient brewed description tag. Holds reference key string.
     */
    private String brewedRef = DEFAULT_INGREDIENT_BREW_REF;
    
    /**
     * Methods.
     */
    
    @Override
    public Property getProperty(String propertyName)
    {
        // An unknown name, or null, matches no key, so this returns null rather than throwing.
        return LOCAL_PROPERTIES_MAP.get(propertyName);
    }
    
    @Override
    public List<Property> getListOfSupportedProperties()
    {
        // Returns the shared static list itself, not a copy, so a change made through it is seen
        // by every instance and by any list built from it later.
        return LOCAL_PROPERTIES_LIST;
    }
    
    /**
     * Getters.
     */
    
    public String getIngredientId()
    {
        return ingredientId;
    }
    
    public String getIngredientIcon()
    {
        return ingredientIcon;
    }
    
    public String getMeasureUnitRef()
    {
        return measureUnitRef;
    }
    
    public int getTransferSpeed()
    {
        return transferSpeed;
    }
    
    /**
     * The error values are floats even though their defaults are whole numbers; fractional values
     * set through the setters are kept as they are.
     */
    public float getSmallError()
    {
        return smallError;
    }
    
    public float getBigError()
    {
        return bigError;
    }
    
    public int getProductionBonus()
    {
        return productionBonus;
    }
    
    public int getIngredientPrice()
    {
        return ingredientPrice;
    }
    
    public String getDescriptionRef()
    {
        return descriptionRef;
    }
    
    public String getBrewedRef()
    {
        return brewedRef;
    }
    
    /**
     * Setters
     */
    public void setIngredientId(String ingredientId)
    {
        // The setters store whatever they get, with no null or range check, so Property.set can
        // write null ids or negative numbers.
        this.ingredientId = ingredientId;
    }
    
    public void setIngredientIcon(String ingredientIcon)
    {
        this.ingredientIcon = ingredientIcon;
    }
    
    public void setMeasureUnitRef(String measureUnitRef)
    {
        this.measureUnitRef = measureUnitRef;
    }
    
    public void setTransferSpeed(int transferSpeed)
    {
        this.transferSpeed = transferSpeed;
    }
    
    public void setSmallError(float smallError)
    {
        this.smallError = smallError;
    }
    
    public void setBigError(float bigError)
    {
        this.bigError = bigError;
    }
    
    public void setProductionBonus(int productionBonus)
    {
        this.productionBonus = productionBonus;
    }
    
    /**
     * Any int is accepted, including zero or negative prices.
     */
    public void setIngredientPrice(int ingredientPrice)
    {
        this.ingredientPrice = ingredientPrice;
    }
    
    public void setDescriptionRef(String descriptionRef)
    {
        this.descriptionRef = descriptionRef;
    }
    
    public void setBrewedRef(String brewedRef)
    {
        this.brewedRef = brewedRef;
    }
    
}
