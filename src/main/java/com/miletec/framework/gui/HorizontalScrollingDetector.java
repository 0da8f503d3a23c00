/*
 * Detects a horizontal swipe from touch events. A down event resets the buffer. Move and up events
 * fill a three-slot buffer of x positions, and the next event after it is full runs
 * detectScrolling to pick left, right or none. Once a direction is reported, buffering stays
 * blocked until the next down event.
 */
package com.miletec.framework.gui;

import android.os.SystemClock;
import android.view.MotionEvent;

final class HorizontalScrollingDetector {

    static final int SCROLL_NONE = 0;
    static final int SCROLL_LEFT = 1;
    static final int SCROLL_RIGHT = 2;

    private static final int EVENTS_BUFFER_SIZE = 3;
    private static final int BUFFERING_BLOCKED_MARKER = -1;

    private static final int MAX_MILLISECONDS_BETWEEN_EVENTS = 500;
    private static final int MIN_PIXELS_BETWEEN_EVENTS = 8;

    private final int[] movementXCoords = new int[EVENTS_BUFFER_SIZE];

    private int eventsBuffered = 0;

    private long lastMovementTime = 0;

    /**
     * Requires every step between buffered x values to share the sign of the first nonzero step.
     * For example, 100, 120, 140 gives SCROLL_RIGHT and blocks the buffer, while 100, 120, 110
     * gives SCROLL_NONE and empties it.
     */
    private int detectScrolling() {
        boolean wasMovement = false;

        int i;

        for (i = 0; i < movementXCoords.length - 1; ++i)
            if (movementXCoords[i + 1] != movementXCoords[i]) {
                wasMovement = true;
                break;
            }

        if (wasMovement) {
            final int desiredDir = movementXCoords[i + 1] - movementXCoords[i];
            for (; i < movementXCoords.length - 1; ++i)
                if ((movementXCoords[i + 1] - movementXCoords[i]) * desiredDir < 0) {
                    eventsBuffered = 0;
                    return SCROLL_NONE;
                }

            eventsBuffered = BUFFERING_BLOCKED_MARKER;
            return desiredDir > 0 ? SCROLL_RIGHT : SCROLL_LEFT;
        } else
            return SCROLL_NONE;
    }

    /**
     * @param event - new event that must be processed by detector
     * @return true if new event caused buffer overflow, false otherwise
     */
    private boolean processNewEvent(final MotionEvent event) {
        // The blocked marker makes all events after a detected swipe be ignored until ACTION_DOWN
        // resets the count.
        if (BUFFERING_BLOCKED_MARKER != eventsBuffered) {
            final long currentTime = SystemClock.uptimeMillis();
            final boolean wasOnTime = MAX_MILLISECONDS_BETWEEN_EVENTS > currentTime - lastMovementTime;
            final boolean wasEnoughDeviation = 0 < eventsBuffered ?
                    MIN_PIXELS_BETWEEN_EVENTS < Math.abs(movementXCoords[eventsBuffered - 1] - event.getX()) :
                    false;
            // The first event of a sequence is always stored. A later one must come within 500 ms
            // of the previous stored one and differ by more than 8 px from the last stored x;
            // otherwise the buffer restarts and this event is dropped.
            if ((!wasOnTime || !wasEnoughDeviation) && 0 != eventsBuffered) {
                eventsBuffered = 0;
            } else {
                // When the buffer is full this event is not stored; returning true makes the
                // caller run detection on the three stored values.
                if (eventsBuffered >= movementXCoords.length)
                    return true;

                movementXCoords[eventsBuffered] = (int) event.getX();
                eventsBuffered += 1;

                lastMovementTime = currentTime;
            }
        }

        return false;
    }

    int getScrollingDirection(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch clears the buffer, including the blocked marker.
                eventsBuffered = 0;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (processNewEvent(event)) {
                    return detectScrolling();
                }
        }

        return SCROLL_NONE;
    }
}
