/*
 * A resource holder that can also draw itself onto a canvas.
 */
package com.miletec.framework.gui;

import android.graphics.Canvas;

public interface Render extends ResourceHolder {

    void render(final Canvas canvas);
}
