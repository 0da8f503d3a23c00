package com.miletec.framework.gui;

import android.view.MotionEvent;

/**
 * Common interface for classes that can be attached to activities and must receive touch-events from
 * them
 */
public interface EventsConsumer {
    /**
     * Called for every touch event the attached activity receives.
     */
    void onTouchEvent(final MotionEvent event);
}
