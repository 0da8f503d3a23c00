package com.miletec.framework.gui;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * This class locates all stuff that parses ui maps and allow to reload/recycle bitmaps on demand of client, e.g.
 * when game's window loses surface and restores them
 */
public final class ResourcesManager implements ResourceHolder {

    private static final int RESOURCE_HOLDERS_DEFAULT_CAPACITY = 16;

    private final ArrayList<ResourceHolder> resourceHolders = new ArrayList<ResourceHolder>(RESOURCE_HOLDERS_DEFAULT_CAPACITY);

    /**
     * Null is not filtered here; a null holder fails when resources are freed or reloaded.
     */
    public void addResourceHolder(final ResourceHolder holder) {
        resourceHolders.add(holder);
    }

    @Override
    public void freeResources() {
        for (int i = 0, n = resourceHolders.size(); i < n; ++i) {
            final ResourceHolder holder = resourceHolders.get(i);
            holder.freeResources();
        }
    }

    @Override
    public void reloadResources(final Resources resources) {
        // Holders are reloaded in the order they were added.
        for (int i = 0, n = resourceHolders.size(); i < n; ++i) {
            final ResourceHolder holder = resourceHolders.get(i);
            holder.reloadResources(resources);
        }
    }
}
