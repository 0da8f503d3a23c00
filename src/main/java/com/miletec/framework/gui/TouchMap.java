package com.miletec.framework.gui;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;

import com.miletec.framework.util.tech.XmlNodeVisitor;
import com.miletec.framework.util.tech.XmlTraversal;

import java.io.IOException;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class is under two mutually exclusive conditions:
 *  1) touch map accepts new touch-events only if they are continuation of old one
 *  2) if touch-event isn't continuation of old one then to activate it ACTION_DOWN must be sent to the map
 */
public final class TouchMap implements ResourceHolder {

    /**
     * Area masks in the xml are hexadecimal RGB colours, for example "ff0000" gives 16711680.
     */
    private static final int UI_ELEMENT_AREA_MASK_RADIX = 16;

    private int touchBitmapResourceId = 0;

    private Bitmap touchBitmap;

    /**
     * Maps an RGB colour in the touch bitmap, with alpha removed, to the area it stands for.
     */
    private final TreeMap<Integer, TouchableArea> touchableAreas = new TreeMap<Integer, TouchableArea>();

    private TouchableArea lastReacted = null;

    private TouchableArea activeArea = null;

    public TouchMap(final XmlResourceParser xml, final Resources resources, final ImagesSetRender imagesToRender) {
        try {
            // Moves the parser to the "map" start tag, which the area traversal that follows
            // depends on.
            loadUiMap(xml, resources, imagesToRender);

            XmlTraversal.visitNodesOnSameLevel("area", "map", xml, new XmlNodeVisitor() {
                @Override
                public void visit(final XmlPullParser xml) throws IOException, XmlPullParserException {
                    try {
                        final int mask = Integer.parseInt(xml.getAttributeValue(null, "mask"),
                                UI_ELEMENT_AREA_MASK_RADIX);

                        final String region = xml.getAttributeValue(null, "highlight");
                        final String on = xml.getAttributeValue(null, "feedback");

                        final int x = Integer.parseInt(xml.getAttributeValue(null, "x"));
                        final int y = Integer.parseInt(xml.getAttributeValue(null, "y"));

                        // Returns 0 when the name is not found; the area is then logged and
                        // skipped, not added.
                        final int resourceId = resources.getIdentifier(region, "drawable", ProjectContext.GAME_PACKAGE);
                        if (0 == resourceId)
                            Log.e("TouchMap.<init>", "failed to load highlight image for area. image name = " + region +
                                    " area id = " + mask);
                        else {
                            final int id = imagesToRender.addImageToRender(resourceId,
                                    BitmapFactory.decodeResource(resources, resourceId), x, y);

                            // A repeated mask replaces the earlier area, but its highlight image
                            // stays in the image set.
                            touchableAreas.put(mask, new TouchableArea(imagesToRender, id, Boolean.parseBoolean(on)));
                        }
                    } catch (final NumberFormatException e) {
                        Log.e("TouchMap.<init>", "failed to parse area meta-data: " + e.getMessage());
                        e.printStackTrace(System.err);
                    }
                }
            });
        } catch (IOException e) {
            e.printStackTrace(System.err);
        } catch (XmlPullParserException e) {
                e.printStackTrace(System.err);
        } finally {
            // The parser is always closed, even when parsing fails.
            xml.close();
        }
    }

    private void loadUiMap(
            final XmlResourceParser xml,
            final Resources resources,
            final ImagesSetRender imagesToRender)
            throws XmlPullParserException, IOException {

        int event;
        do {
            // Reaching END_DOCUMENT with no "map" tag ends the search; the missing attributes
            // are then reported below.
            event = xml.next();
        } while (!(XmlPullParser.START_TAG == event && "map".equals(xml.getName())) && XmlPullParser.END_DOCUMENT != event);

        final String uiBitmap = xml.getAttributeValue(null, "bitmap");

        final String uiBackgroundImageName = xml.getAttributeValue(null, "background");

        // Both attributes must be present, but only a bitmap that cannot be resolved throws; an
        // unknown background is silently left unset.
        if (null == uiBitmap || null == uiBackgroundImageName)
            throw new ResourcesParsingException("'bitmap' or 'background' attribute was not specified in xml with ui map");

        int resourceId = resources.getIdentifier(uiBitmap, "drawable", ProjectContext.GAME_PACKAGE);
        final int backgroundId = resources.getIdentifier(uiBackgroundImageName, "drawable", ProjectContext.GAME_PACKAGE);

        if (0 == resourceId)
            throw new ResourcesParsingException("invalid 'bitmap' attribute value (" + uiBitmap + ") was specified in xml with ui map");

        touchBitmapResourceId = resourceId;

        touchBitmap = BitmapFactory.decodeResource(resources, resourceId);

        if (0 != backgroundId)
            imagesToRender.setBase(backgroundId, BitmapFactory.decodeResource(resources, backgroundId));
    }

    private void sendOnLeaveEvent(final int x, final int y) {
        if (null != lastReacted) {
            lastReacted.onLeaveEvent(x, y);
            lastReacted = null;
        }
    }

    /**
     * This method is used to reset touch-map to initial state.
     */
    public void cancelAllAreas() {
        for (TouchableArea area : touchableAreas.values())
            area.cancelActivation();

        activeArea = null;
    }

    @Override
    public void freeResources() {
        touchBitmap.recycle();
    }

    public void onLongClick() {
        if (null != lastReacted)
            lastReacted.onLongClick();
    }

    /**
     * It is assumed, that map will receive only single touch (the first one was processed). Other perceived as noise.
     * If a new event was sent to a single active area then this event considered as activated at the start of touch, so it
     * will force this active area to lose focus. It is only possible to get touch on the edge of two areas, which means that
     * area with weak touch must do nothing while sending ACTION_MOVE events for this particular interaction
     */
    public void onTouchEvent(final MotionEvent event) {
        if (!touchBitmap.isRecycled()) {
            // Cleared before dispatch, so the up event can still reach whatever area lies under
            // the finger; it stays cleared after the up, so the next touch may start anywhere.
            if (MotionEvent.ACTION_UP == event.getAction())
                activeArea = null;

            final int x = (int)event.getX();
            final int y = (int)event.getY();

            // Touches outside the bitmap are ignored completely, with no leave event sent.
            if (x >= 0 && touchBitmap.getWidth() > x && y >= 0 && touchBitmap.getHeight() > y) {
                final int argb = touchBitmap.getPixel(x, y);
                // Alpha is dropped, so any pixel with RGB 0 counts as no area, whatever its
                // transparency.
                final int id = Color.argb(0, Color.red(argb), Color.green(argb), Color.blue(argb));

                if (0 != id ) {
                    final TouchableArea current = touchableAreas.get(id);
                    if (null != current) {
                        // if at the start of interaction we was leaving area-x, then if now we will ACTION_DOWN touch in
                        // area-x then area-x should be activated
                        if (activeArea == current || null == activeArea) {
                            current.onTouchEvent(event);
                            activeArea = MotionEvent.ACTION_UP == event.getAction() ? null : current;
                        }

                        if (lastReacted != current) {
                            // A leave event is sent only while moving; a down on a new area just
                            // switches the target.
                            if (MotionEvent.ACTION_MOVE == event.getAction())
                                sendOnLeaveEvent(x, y);

                            lastReacted = current;
                        }
                    }
                    else {
                        Log.w("TouchMap", String.format("unbinded id: %s in coord (%d, %d)", id, x, y));
                    }
                } else {
                    // Moving onto a colour of zero counts as leaving the last area.
                    sendOnLeaveEvent(x, y);
                }
            }
        }
    }

    @Override
    public void reloadResources(Resources resources) {
        // Uses the id stored while loading, so this is only valid after construction succeeded.
        touchBitmap = BitmapFactory.decodeResource(resources, touchBitmapResourceId);
    }

    /**
     * The id is the mask colour from the xml.
     */
    public void setListener(final int id, final TouchReactor listener) {
        final TouchableArea area = touchableAreas.get(id);
        if (null != area)
            area.setListener(listener);
        else
            Log.e("TouchMap.setListener", id + " is not valid id");
    }
}
