package com.miletec.lcauldron.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.miletec.framework.gui.ResourceHolder;
import com.miletec.lcauldron.graphics.gui.implementation.screens.cauldron.ItemIconProvider;

import java.util.Collection;
import java.util.HashMap;

/**
 * The class responsible for loading and caching the icons for the items, to
 * show in different places of the game.
 * <p/>
 * Currently - provides methods to switch between currently loaded item icons
 * and to query currently loaded one.
 */
public final class ItemIconsCache implements ItemIconProvider, ResourceHolder
{
    /**
     * The default capacity for the cache of items statically allocated by the app.
     * Is should be big enough to hold all possible inventory stuff allocated
     * simultaneously, but it is not that big issue - if collection grows more -
     * it resizes itself correspondingly.
     */
    private static final int DEFAULT_ITEMS_CAPACITY = 16;

    /**
     * The cache of icons, loaded from the resources into memory.
     */
    private final HashMap<String, Bitmap> icons = new HashMap<String, Bitmap>(DEFAULT_ITEMS_CAPACITY);

    /**
     * The icon of the item of interest, or null if the item is not defined, or item
     * have no visual representation.
     */
    private Bitmap currentItem = null;

    /**
     * Name of the currently loaded bitmap in the cache.
     */
    private String currentItemBitmapName = null;

    /**
     * Resources used by setCurrentIcon; reloadResources takes its own Resources argument instead
     * of this one.
     */
    private final Resources resources;

    public ItemIconsCache(Resources resources)
    {
        if (resources == null)
        {
            // The constructor rejects null here, so later lookups through this field never see a
            // null Resources.
            throw new IllegalArgumentException("'resources' must be non-null reference");
        }
        this.resources = resources;
    }

    /**
     * Loads appropriate icon from the resources, depending on the type of interest.
     * If icon is not found - logs an error to the console.
     *
     * @param iconFileName string representation of the icon or item of interest
     */
    public void setCurrentIcon(String iconFileName)
    {
        if (iconFileName == null)
        {
            // A null name clears the current icon, so getCurrentItemIcon then returns null.
            currentItem = null;
            currentItemBitmapName = null;
            Log.e("ItemIconsCache.setCurrentIcon", "'iconFileName' is null");
            return;
        }

        // The name is recorded before the lookup so that loadCurrentBitmapFromResources and
        // reloadResources know what to load.
        currentItemBitmapName = iconFileName;
        currentItem = icons.get(iconFileName);

        // icon bitmap is not in current cache - load it into memory
        if (currentItem == null)
        {
            // A missing resource leaves currentItem null, and the next call with the same name
            // tries to load it again.
            loadCurrentBitmapFromResources(resources);
        }
    }

    /**
     * Returns a bitmap for icon of currently loaded item, or null, if
     * it could not be loaded or if item does not have a visual representation.
     */
    @Override
    public Bitmap getCurrentItemIcon()
    {
        return currentItem;
    }

    @Override
    public void freeResources()
    {
        // values() is a live view, so clearing it also empties the cache map itself.
        final Collection<Bitmap> bitmaps = icons.values();
        for (Bitmap bitmap : bitmaps)
        {
            // Recycled bitmaps must not be drawn again; currentItem can still point to one until
            // setCurrentIcon or reloadResources replaces it.
            bitmap.recycle();
        }
        bitmaps.clear();
    }

    @Override
    public void reloadResources(Resources resources)
    {
        if (currentItemBitmapName != null)
        {
            // Only the current icon is reloaded; the other cache entries come back one at a time
            // as setCurrentIcon asks for them.
            loadCurrentBitmapFromResources(resources);
        }
    }

    /**
     * Returns silently when the id is 0, which getIdentifier uses for a resource that was not
     * found; otherwise it caches the bitmap under currentItemBitmapName.
     */
    private void loadCurrentBitmapFromResources(Resources resources)
    {
        // notice: third parameter should be either replaced by reference to application's
        // package name (to disallow id to be valid in other package's context)
        // or to mode = ANY_PACKAGE (to allow resources from other packages to be used by game).
        int itemIconId = resources.
                getIdentifier(currentItemBitmapName, "drawable", "com.miletec.lcauldron");

        // resource not found - so, loud it!
        if (itemIconId == 0)
        {
            Log.e("ItemIconsCache.setCurrentIcon", currentItemBitmapName + " was not found");
        }
        else
        {
            // get bitmap from the resources and store it in the cache
            // It is decoded anew, so recycling it leaves other holders of the same drawable whole.
            currentItem = BitmapFactory.decodeResource(resources, itemIconId);
            icons.put(currentItemBitmapName, currentItem);
        }
    }
}
