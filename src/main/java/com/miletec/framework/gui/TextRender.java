/*
 * Draws text in a font loaded from assets inside a fixed rectangle. A TextView is laid out
 * off-screen once and then drawn onto the canvas with a translation. scrollUp and scrollDown shift
 * the text by one text size, and setText resets the scroll to the top.
 */
package com.miletec.framework.gui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * text will be fit to the width, set in constructor. It can be scrolled by using scrollUp() and scrollDown() methods
 */
public final class TextRender implements Render {

    private final TextView view;

    private int height;
    private int x;
    private int y;

    private int scrollPosition = 0;

    public TextRender(final Context context, final int x, final int y, final int width, final int height) {
        if (null == context)
            throw new IllegalArgumentException("'context' must be non-null reference");

        view = new TextView(context);

        view.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/BLKCHCRY.TTF"));

        view.setWidth(width);
        view.setHeight(height);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view is never attached to a window, so it is measured and laid out by hand at exact
        // size; without this it would have no size and draw nothing.
        view.measure(
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(x, y, x + width, y + height);

        this.height = height;

        this.x = x;
        this.y = y;
    }

    @Override
    public void freeResources() {
        // nothing to do, Views are managed by system itself
    }

    @Override
    public void reloadResources(Resources resources) {
        // nothing to do, Views are managed by system itself
    }

    @Override
    public void render(final Canvas canvas) {
        if (null != canvas) {
            // Saving and restoring the matrix keeps this translation from affecting later draws on
            // the same canvas.
            canvas.save(Canvas.MATRIX_SAVE_FLAG);

            canvas.translate(x, y - scrollPosition);
            view.draw(canvas);

            canvas.restore();
        }
    }

    public void scrollDown() {
        // Scrolls only while the text height beyond the current offset exceeds the visible height.
        // For example, 10 lines of 20 px with height 100 stop scrolling once the offset reaches
        // 100 or more.
        if (view.getLineCount() * view.getLineHeight() - scrollPosition > height) {
            // The compound assignment truncates the float text size, so with an 18.6 px size each
            // step from an integer offset is 18 px.
            scrollPosition += view.getTextSize();
            view.scrollTo(0, scrollPosition);
        }
    }

    public void scrollUp() {
        if (scrollPosition > 0) {
            scrollPosition -= view.getTextSize();
            view.scrollTo(0, scrollPosition);
        }
    }

    public void setText(final String text) {
        // Null and empty text both clear the view.
        if (null != text && 0 != text.length())
            view.setText(text);
        else
            view.setText("");

        scrollPosition = 0;
        view.scrollTo(0, scrollPosition);
    }

    public void setTextParameters(int color, int size) {
        // The size is given in raw pixels, not scaled units.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setTextColor(color);
    }
}
