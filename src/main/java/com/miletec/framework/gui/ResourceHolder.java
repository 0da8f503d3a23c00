package com.miletec.framework.gui;

import android.content.res.Resources;

/**
 * Lets objects drop and rebuild their bitmaps when the drawing surface is lost and then restored.
 */
public interface ResourceHolder {

    /**
     * This method must be called to inform render about losing resources (e.g. surfaces)
     */
    void freeResources();

    /**
     * This method must be called after surface recreated to reload bitmaps for ui
     */
    void reloadResources(final Resources resources);
}
