/*
 * Keeps an optional base bitmap and a list of positioned overlay images, each toggled by the index
 * addImageToRender returned. render draws the base at (0, 0) and then each switched-on overlay.
 * Toggling posts an invalidate on the host view so it redraws. freeResources recycles the bitmaps,
 * and reloadResources decodes them again from their stored resource ids.
 */
package com.miletec.framework.gui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

final class ImagesSetRender implements ResourceHolder {

    private static final int EXPECTED_IMAGES_COUNT = 4;
    private static final int INVALID_ID = -1;

    /**
     * Overlay record holding the resource id used for reloading, a fixed draw position, the
     * current bitmap and an on/off flag that starts off.
     */
    private static final class ImageToRender {

        private final int bitmapSource;
        private final int x;
        private final int y;

        private Bitmap bitmap;
        private boolean switchedOn = false;

        ImageToRender(final int bitmapSource, final Bitmap bitmap, final int x, final int y) {
            if (null == bitmap)
                throw new IllegalArgumentException("ImageToRender.<init>: 'bitmap' must be non-null reference");

            this.bitmapSource = bitmapSource;
            this.bitmap = bitmap;
            this.x = x;
            this.y = y;
        }

        Bitmap getBitmap() {
            return bitmap;
        }

        int getBitmapSource() {
            return bitmapSource;
        }

        int getX() {
            return x;
        }

        int getY() {
            return y;
        }

        boolean isSwitchedOn() {
            return switchedOn;
        }

        void setBitmap(final Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        void setSwitchedOn(final boolean switchedOn) {
            this.switchedOn = switchedOn;
        }
    }

    /**
     * Ids handed out are indices into this list, and nothing removes entries, so an id keeps
     * pointing at the same image.
     */
    private final ArrayList<ImageToRender> imagesToRender = new ArrayList<ImagesSetRender.ImageToRender>(EXPECTED_IMAGES_COUNT);

    private Bitmap base;
    private int baseResourceId;

    private final View host;

    ImagesSetRender(final View hostToRedrawOnChange) {
        if (null == hostToRedrawOnChange)
            throw new IllegalArgumentException("ImagesSetRender.<init>: 'hostToRedrawOnChange' must be non-null reference");

        host = hostToRedrawOnChange;
    }

    /**
     * For example, with three images added, ids 0 to 2 pass, while -1 (INVALID_ID) and 3 fail.
     */
    private boolean isIdValid(final int id) {
        return 0 <= id && imagesToRender.size() > id;
    }

    /**
     * This method must be called strictly before flipping buffers/updating display
     * @param toRender - image that must be rendered. Never null.
     * @param x - horizontal coordinate on which it must be placed
     * @param y - vertical coordinate on which it must be placed
     * @return id that will be used to switchOn/switchOff image. {@link #INVALID_ID} if 'toRender' == null.
     */
    int addImageToRender(final int bitmapSource, final Bitmap toRender, final int x, final int y) {
        int id;
        if (null != toRender) {
            imagesToRender.add(new ImageToRender(bitmapSource, toRender, x, y));
            // This is the index of the element just appended; the first call yields 0.
            id = imagesToRender.size() - 1;
        } else {
            id = INVALID_ID;
            Log.e("ImagesSetRender.addImageToRender", "came null 'toRender' argument");
        }

        return id;
    }

    @Override
    public void freeResources() {
        for (int i = 0; i < imagesToRender.size(); ++i)
            imagesToRender.get(i).getBitmap().recycle();

        if (null != base)
            base.recycle();
    }

    @Override
    public void reloadResources(Resources resources) {
        for (int i = 0; i < imagesToRender.size(); ++i) {
            ImageToRender details = imagesToRender.get(i);
            // Only the resource id was kept, so each bitmap is decoded again from its resource.
            details.setBitmap(BitmapFactory.decodeResource(resources, details.getBitmapSource()));
        }

        // A base resource id of zero means no background was set, so nothing is decoded.
        if (0 != baseResourceId)
            base = BitmapFactory.decodeResource(resources, baseResourceId);
    }

    void render(final Canvas canvas) {
        // Drawing stops while the base bitmap is recycled; with no base, each image is skipped
        // while its own bitmap is recycled.
        if ((null == base || !base.isRecycled()) && null != canvas) {
            if (null != base)
                canvas.drawBitmap(base, 0.f, 0.f, null);

            for (int i = 0, n = imagesToRender.size(); i < n; ++i) {
                final ImageToRender details = imagesToRender.get(i);
                if (details.isSwitchedOn() && !details.getBitmap().isRecycled())
                    canvas.drawBitmap(details.getBitmap(), details.getX(), details.getY(), null);
            }
        }
    }

    /**
     * The resource id is kept so reloadResources can decode the background again after it was
     * recycled; an id of 0 turns that reload off.
     */
    void setBase(int resourceId, final Bitmap background) {
        base = background;
        baseResourceId = resourceId;
    }

    void switchOffImage(final int id) {
        if (isIdValid(id)) {
            imagesToRender.get(id).setSwitchedOn(false);
            // postInvalidate schedules a redraw of the host and may be called from a thread other
            // than the UI thread.
            host.postInvalidate();
        } else
            Log.e("ImagesSetRender.switchOffImage", "came invalid 'id' argument: " + id);
    }

    void switchOnImage(final int id) {
        if (isIdValid(id)) {
            imagesToRender.get(id).setSwitchedOn(true);
            host.postInvalidate();
        } else
            Log.e("ImagesSetRender.switchOnImage", "came invalid 'id' argument: " + id);
    }
}
