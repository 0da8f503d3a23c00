/*
 * Tests TouchMap, which sends touches to listeners by the colour of a mask bitmap under the touch
 * point, and a TouchableAreasView. Maps come from inline xml through Screens.xml or from the app's
 * screen_main_menu resource. Listeners append their calls to a StringBuilder, so the order of
 * callbacks is checked as text. Each test first calls Screens.advance(0).
 */
package com.miletec.framework.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.miletec.lcauldron.R;
import com.miletec.lcauldron.Screens;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchMapTest {

    /** The main menu's mask with one of its areas, red at 60,80 200x50; its other colours stand for no area. */
    private static final String MAP = "<map bitmap='screen_map_main_menu' background='screen_background_main_menu'>"
            + "<area mask='ff0000' highlight='main_menu_view_button_newgame_glow' feedback='false' x='60' y='80'/></map>";

    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty record.
     */
    private final StringBuilder calls = new StringBuilder();

    private void touch(TouchMap map, int action, int x, int y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        map.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void touchesReachOnlyTheAreaOfTheirMaskColour() throws Exception {
        Screens.advance(0);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        TouchMap map = new TouchMap(Screens.xml(MAP), resources, new ImagesSetRender(new TextView(RuntimeEnvironment.getApplication())));
        // The listener is registered under the mask colour as an int, matching the area's
        // 'ff0000'.
        map.setListener(0xff0000, new TouchAdapter() {
            @Override public void onDown(int x, int y) { calls.append("down "); }
            @Override public void onUp(int x, int y) { calls.append("up "); }
            @Override public void onLeave(int x, int y) { calls.append("leave "); }
        });

        // 100,100 lies inside the red area, which spans x 60 to 260 and y 80 to 130.
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_UP, 100, 100);
        assertEquals("down up ", calls.toString());

        // black is no area: moving onto it leaves the area
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        // Moving to 5,5 leaves the area: onLeave is called, and the up that follows on black
        // reaches no listener.
        touch(map, MotionEvent.ACTION_MOVE, 5, 5);
        touch(map, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("down up down leave ", calls.toString());

        // green is a colour with no area: ignored
        touch(map, MotionEvent.ACTION_DOWN, 100, 175);
        // At 100,175, below the red area, neither down nor up produces a call.
        touch(map, MotionEvent.ACTION_UP, 100, 175);
        assertEquals("down up down leave ", calls.toString());
    }

    @Test
    public void aTapOnOneAreaLeavesTheNextTapFreeToStartOnAnother() {
        Screens.advance(0);
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        TouchMap map = new TouchMap(resources.getXml(R.xml.screen_main_menu), resources,
                new ImagesSetRender(new TextView(RuntimeEnvironment.getApplication())));
        map.setListener(0x00ff00, new TouchAdapter() {
            @Override public void onDown(int x, int y) { calls.append("down "); }
        });

        // The tap at 100,100 lands on red, which has no listener here; the following down at
        // 100,175 must still reach the green listener, so a finished tap does not hold on to its
        // area.
        touch(map, MotionEvent.ACTION_DOWN, 100, 100);
        touch(map, MotionEvent.ACTION_UP, 100, 100);
        touch(map, MotionEvent.ACTION_DOWN, 100, 175);
        assertEquals("down ", calls.toString());
    }

    @Test
    public void aMapFileWithNoMapIsRefused() throws Exception {
        Screens.advance(0);
        // Xml with no map element, which must end in ResourcesParsingException.
        XmlResourceParser xml = Screens.xml("<screen/>");
        ImagesSetRender render = new ImagesSetRender(new TextView(RuntimeEnvironment.getApplication()));
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // loaded aside, so that a search that never ends fails the test instead of hanging it
        Thread load = new Thread(() -> {
            try {
                new TouchMap(xml, RuntimeEnvironment.getApplication().getResources(), render);
            } catch (Throwable e) {
                thrown.set(e);
            }
        });
        // A daemon thread cannot keep the test JVM alive; if loading has not ended after 30 s,
        // thrown is still null, null instanceof gives false and the test fails.
        load.setDaemon(true);
        load.start();
        load.join(30000);
        assertTrue(thrown.get() instanceof ResourcesParsingException);
    }

    @Test
    public void aViewWithNoAppearanceTypeShowsAtOnce() {
        Screens.advance(0);
        // Only the map attribute is given, with no appearance type, so the view must need no
        // animation.
        TouchableAreasView view = new TouchableAreasView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.map, "screen_main_menu").build());
        assertFalse(view.needAnimation());
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        // The test passes as long as measuring, laying out and drawing throw nothing.
        Screens.draw(view);
    }
}
