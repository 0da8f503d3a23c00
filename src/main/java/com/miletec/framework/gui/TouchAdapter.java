/*
 * Empty implementations of the TouchReactor callbacks, so subclasses override only the ones they
 * need.
 */
package com.miletec.framework.gui;

public class TouchAdapter implements TouchReactor {
    @Override
    public void onDown(int x, int y) {
    }

    @Override
    public void onLeave(int x, int y) {
    }

    @Override
    public void onLongTap() {
    }

    @Override
    public void onMove(int x, int y) {
    }

    @Override
    public void onUp(int x, int y) {
    }
}
