/*
 * Callback that receives a horizontal scroll direction coded by the constants below.
 */
package com.miletec.framework.gui;

public interface ScrollReactor {

    int SCROLL_NONE = 0;
    int SCROLL_LEFT = 1;
    int SCROLL_RIGHT = 2;

    void horizontalScrollPerformed(final int direction);
}
