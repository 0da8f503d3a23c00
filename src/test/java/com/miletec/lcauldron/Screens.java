package com.miletec.lcauldron;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;

import com.miletec.framework.gui.TouchableAreasView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.xmlpull.v1.XmlPullParser;

/** Drives the game's screens as a player would: start, slide-in, touches. */
public final class Screens {

    static {
        // the game always starts in the main menu, which hands the framework its context
        new MainMenuActivity();
    }

    private Screens() {
    }

    /** Creates and resumes the activity as the system does, without idling its frame loop. */
    public static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).create().start().postCreate(null).get();
        new Instrumentation().callActivityOnResume(activity);
        return activity;
    }

    /**
     * Measures and lays out at a fixed 320 by 480, so tap coordinates in the tests and the bitmap
     * in draw() use this same space. The cast fails if the id names another kind of view.
     */
    public static TouchableAreasView view(Activity activity, int id) {
        TouchableAreasView view = (TouchableAreasView) activity.findViewById(id);
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
        return view;
    }

    /** Draws the screen as it is now. */
    public static Bitmap draw(View view) {
        // Same 320 by 480 size as the layout in view(), so the whole screen fits.
        Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Draws the first frame, lets time pass and draws again: the slide-in has ended. */
    public static void slideIn(TouchableAreasView view) {
        draw(view);
        // The slide-in is expected to finish within 1000 ms of clock time. A longer one would
        // leave the second draw mid-motion.
        advance(1000);
        draw(view);
    }

    public static void advance(long milliseconds) {
        // Moves the clock that SystemClock.uptimeMillis reads, which touch() stamps events with.
        ShadowSystemClock.advanceBy(Duration.ofMillis(milliseconds));
    }

    /** Runs one queued frame of the activity's loop. */
    public static void frame() {
        shadowOf(Looper.getMainLooper()).runOneTask();
    }

    /** Reads a private field, for what a screen keeps but does not show through its view. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) {
        // getDeclaredField sees only one class, so the search walks up the superclasses. If a name
        // is shadowed, the nearest subclass's field wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (IllegalAccessException e) {
                // Turned into an AssertionError so a failed read fails the test rather than being
                // caught as an ordinary exception.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** An xml resource parser over the given text, for data that no resource of the game holds. */
    public static XmlResourceParser xml(String text) throws Exception {
        // Each call is forwarded to the pull parser by name and parameter types, and close() does
        // nothing. A method that XmlResourceParser adds beyond XmlPullParser has no match and
        // fails the call.
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(text));
        return (XmlResourceParser) Proxy.newProxyInstance(XmlResourceParser.class.getClassLoader(),
                new Class<?>[] {XmlResourceParser.class},
                (proxy, method, args) -> "close".equals(method.getName()) ? null
                        : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(parser, args));
    }

    public static void touch(View view, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time equals event time, so an ACTION_UP carries its own time, not the time of its
        // ACTION_DOWN. Meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Recycled once dispatch returns, so the view must not keep the event.
        event.recycle();
    }

    public static void tap(View view, int x, int y) {
        // Down and up share one clock value unless something advances the clock between them.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }
}
