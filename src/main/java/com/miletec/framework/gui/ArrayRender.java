/*
 * Composite render that forwards resource freeing, reloading and drawing to its child renders in
 * the order they were added. After freeResources it draws nothing until a reload with non-null
 * resources clears the flag.
 */
package com.miletec.framework.gui;

import android.content.res.Resources;
import android.graphics.Canvas;

import java.util.ArrayList;

public final class ArrayRender implements Render {

    private static final int DEFAULT_SLAVES_CAPACITY = 4;

    private final ArrayList<Render> slaves = new ArrayList<Render>(DEFAULT_SLAVES_CAPACITY);

    private boolean resourcesFreed = false;

    @SuppressWarnings("unused")
    public void addChildRender(final Render slave) {
        // Null children are dropped here, so the loops below need no null check.
        if (null != slave)
            slaves.add(slave);
    }

    @Override
    public void freeResources() {
        resourcesFreed = true;
        for (int i = 0, n = slaves.size(); i < n; ++i) {
            final Render slave = slaves.get(i);
            slave.freeResources();
        }
    }

    @Override
    public void reloadResources(final Resources resources) {
        // A null resources argument leaves the freed flag set and the children untouched, so
        // rendering stays off.
        if (null != resources) {
            resourcesFreed = false;

            for (int i = 0, n = slaves.size(); i < n; ++i) {
                final Render slave = slaves.get(i);
                slave.reloadResources(resources);
            }
        }
    }

    @Override
    public void render(final Canvas canvas) {
        if (!resourcesFreed && null != canvas)
            for (int i = 0, n = slaves.size(); i < n; ++i) {
                final Render slave = slaves.get(i);
                slave.render(canvas);
            }
    }
}
