/*
 * Tests the swipe detector with synthetic touch events. One detector serves every call, so each
 * swipe's state carries into the following events. Between samples time passes through
 * Screens.advance; the events themselves all carry time 0.
 */
package com.miletec.framework.gui;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.miletec.lcauldron.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalScrollingDetectorTest {

    private final HorizontalScrollingDetector detector = new HorizontalScrollingDetector();

    private int event(int action, int x) {
        // A fixed y of 200 keeps the motion purely horizontal; the event is recycled after use
        // because obtained events come from a pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 200, 0);
        int direction = detector.getScrollingDirection(event);
        event.recycle();
        return direction;
    }

    /** Moves through the given x, each sample after the given pause; returns the last answer. */
    private int swipe(long pause, int... xs) {
        int direction = event(MotionEvent.ACTION_DOWN, xs[0]);
        for (int i = 1; i < xs.length; ++i) {
            Screens.advance(pause);
            direction = event(MotionEvent.ACTION_MOVE, xs[i]);
        }
        return direction;
    }

    @Test
    public void aSwipeIsFourQuickSamplesApartTheSameWay() {
        // 0, 100, 120, 140 are three rightward steps and give no answer; adding 160 makes a fourth
        // step and the answer is right.
        assertEquals(HorizontalScrollingDetector.SCROLL_NONE, swipe(10, 0, 100, 120, 140));
        assertEquals(HorizontalScrollingDetector.SCROLL_RIGHT, swipe(10, 0, 100, 120, 140, 160));
        assertEquals(HorizontalScrollingDetector.SCROLL_LEFT, swipe(10, 0, 160, 140, 120, 100));
        // a turn back, samples 8 px or less apart, or slower than 500 ms are no swipe
        assertEquals(HorizontalScrollingDetector.SCROLL_NONE, swipe(10, 0, 100, 120, 100, 160));
        // Every step here is exactly 8 px, so a step must be more than 8 px to count.
        assertEquals(HorizontalScrollingDetector.SCROLL_NONE, swipe(10, 0, 100, 108, 116, 124));
        // Steps of 600 ms each exceed the 500 ms limit.
        assertEquals(HorizontalScrollingDetector.SCROLL_NONE, swipe(600, 0, 100, 120, 140, 160));
        // after a swipe the same touch reports nothing more
        assertEquals(HorizontalScrollingDetector.SCROLL_RIGHT, swipe(10, 0, 100, 120, 140, 160));
        // Further 20 px steps to the right in the same touch still report nothing.
        assertEquals(HorizontalScrollingDetector.SCROLL_NONE, event(MotionEvent.ACTION_MOVE, 180));
        assertEquals(HorizontalScrollingDetector.SCROLL_NONE, event(MotionEvent.ACTION_MOVE, 200));
    }
}
