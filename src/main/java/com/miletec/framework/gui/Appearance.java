package com.miletec.framework.gui;

import android.graphics.Point;
import android.os.SystemClock;

/**
 * Instances of this class animates appearance of UI element. It moves bitmap in the 1 direction defined and scrolled to initially
 * outside area of the windows.
 */
final class Appearance {

    private static final int MILLISECONDS_IN_SECONDS = 1000;

    private final Point direction;
    private final int uiWidth;
    private final int uiHeight;

    private long totalShift = 0;
    private final int limit;

    private long lastAnimationTime;

    /**
     * @param x - horizontal direction of shift. Allowed values [-1..1]. '1' means movement to the right, '-1' - to the left.
     * @param y - vertical direction of shift. Allowed values [-1..1]. '1' means movement to the bottom, '-1' - from bottom to the top
     * @param uiWidth - width of ui element
     * @param uiHeight - height of ui element
     */
    Appearance(final int x, final int y, final int uiWidth, final int uiHeight) {
        // Exactly one of x and y must be nonzero and equal to plus or minus one, so movement is
        // along a single axis.
        if (1 != Math.abs(x) + Math.abs(y))
            throw new IllegalArgumentException("Appearance.<init>: length((x, y) must be ONE");

        direction = new Point(x, y);
        this.uiWidth = uiWidth;
        this.uiHeight = uiHeight;

        // Distance to travel equals the element's size on the moving axis; for example x = -1 with
        // width 200 gives 200.
        limit = Math.abs(this.uiWidth * x) + Math.abs(this.uiHeight * y);

        // Taking the time here makes the first shift count from construction, not from the first
        // frame.
        lastAnimationTime = SystemClock.uptimeMillis();
    }

    void animateShift(final com.miletec.framework.util.tech.Point toShift, final long speedPixelsPerSecond) {
        final long currentTime = SystemClock.uptimeMillis();

        // Elapsed milliseconds times speed divided by 1000; for example 40 ms at 250 px/s gives 10
        // pixels, with the remainder truncated.
        final long shift = (currentTime - lastAnimationTime) * speedPixelsPerSecond / MILLISECONDS_IN_SECONDS;

        final long xShift = shift * direction.x;
        final long yShift = shift * direction.y;
        toShift.set(toShift.getX() + (int) xShift, toShift.getY() + (int) yShift);

        // Counted as pixels actually moved, so finished() turns true once the full distance has
        // been covered, even if the last step goes past it.
        totalShift += shift;

        lastAnimationTime = currentTime;
    }

    /**
     * @return true - if animation has been finished, false - otherwise
     */
    boolean finished() {
        return limit <= totalShift;
    }

    /**
     * Initial shift must move scrolled bitmap or drawable outside of bounds of some window
     */
    void initShift(final com.miletec.framework.util.tech.Point initialShift) {
        // Starts one element size back against the direction, so the animation slides it from
        // outside into place.
        initialShift.set(- uiWidth * direction.x, - uiHeight * direction.y);
    }
}
