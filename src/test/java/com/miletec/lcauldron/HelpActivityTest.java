/*
 * Checks the help screen and its TextRender. The screen shows the string resource passed in
 * PARAMETER_TEXT_ID through a TextView held by the TextRender in the view's onTopLayer. Taps near
 * the bottom right scroll down and taps near the top right scroll up, and scrolling stops at both
 * ends. A direct test of TextRender pins down the scroll limits: the text can scroll no further
 * than its height beyond the visible box, and setting new text resets the scroll. A last test
 * checks that the redraw Handler runs only while the activity is resumed.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.widget.TextView;

import com.miletec.framework.gui.TextRender;
import com.miletec.framework.gui.TouchableAreasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    /**
     * Depends on onTopLayer being a TextRender, with its TextView kept in the field named view.
     */
    private static TextView text(TouchableAreasView view) {
        TextRender render = Screens.field(view, "onTopLayer");
        return Screens.field(render, "view");
    }

    private static HelpActivity help(int textId) {
        return Screens.start(HelpActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra(HelpActivity.PARAMETER_TEXT_ID, textId));
    }

    @Test
    public void showsTheGivenTextScrollsItAndCloses() {
        // The text of every help resource the other screens send must appear exactly as given.
        int[] texts = {R.string.help_text_main_menu, R.string.help_text_cauldron_view, R.string.help_text_magic_store,
                R.string.help_text_inventory, R.string.help_text_recipe, R.string.help_text_ingredient};
        for (int id : texts) {
            TouchableAreasView view = Screens.view(help(id), R.id.help_base_view);
            assertEquals(RuntimeEnvironment.getApplication().getString(id), text(view).getText().toString());
        }

        HelpActivity help = help(R.string.help_text_main_menu);
        TouchableAreasView view = Screens.view(help, R.id.help_base_view);
        Screens.slideIn(view);
        TextView text = text(view);

        // One tap at 290,370 must scroll down. After 100 more taps the text has reached the
        // bottom, which is proven when a further tap leaves the scroll unchanged.
        Screens.tap(view, 290, 370);
        int scrolled = text.getScrollY();
        assertTrue(scrolled > 0);
        for (int i = 0; i < 100; ++i) {
            Screens.tap(view, 290, 370);
        }
        int bottom = text.getScrollY();
        assertTrue(bottom > scrolled);
        Screens.tap(view, 290, 370);
        assertEquals(bottom, text.getScrollY());

        // A hundred taps at 290,50 must bring the text back exactly to the top.
        for (int i = 0; i < 100; ++i) {
            Screens.tap(view, 290, 50);
        }
        assertEquals(0, text.getScrollY());

        assertFalse(help.isFinishing());
        // The bottom-centre area finishes the activity.
        Screens.tap(view, 160, 440);
        assertTrue(help.isFinishing());
    }

    @Test
    public void textRenderScrollsOnlyWhileTextIsLeftBelowOrAbove() {
        // Uses a 200 by 100 box at the origin; the colour is opaque black in ARGB.
        TextRender render = new TextRender(RuntimeEnvironment.getApplication(), 0, 0, 200, 100);
        render.setTextParameters(0xff000000, 20);
        TextView text = Screens.field(render, "view");

        // A single line fits in the box, so neither scrollDown nor scrollUp may move it from 0.
        render.setText("one line");
        render.render(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        render.scrollDown();
        render.scrollUp();
        assertEquals(0, text.getScrollY());

        render.setText("1\n2\n3\n4\n5\n6\n7\n8\n9\n10");
        // the text is laid out when it is first drawn
        render.render(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        // The overflow is the height of the laid-out lines minus the 100-pixel box; for example,
        // 10 lines of 20 pixels give 100. Fifty scrollDown calls must reach at least this overflow
        // and go less than 20 pixels past it, which allows the last step to overshoot a little.
        int hidden = text.getLineCount() * text.getLineHeight() - 100;
        for (int i = 0; i < 50; ++i) {
            render.scrollDown();
        }
        assertTrue(text.getScrollY() >= hidden);
        assertTrue(text.getScrollY() < hidden + 20);
        for (int i = 0; i < 50; ++i) {
            render.scrollUp();
        }
        assertEquals(0, text.getScrollY());

        // Scrolling first makes the reset by setText visible.
        render.scrollDown();
        render.setText("new text");
        assertEquals(0, text.getScrollY());
    }

    @Test
    public void pauseStopsTheRedrawLoopAndResumeStartsIt() {
        HelpActivity help = help(R.string.help_text_main_menu);
        // Same rule as the credits screen: the what-0 redraw message is queued only while resumed.
        Handler loop = Screens.field(help, "messagesProcessor");
        new Instrumentation().callActivityOnPause(help);
        assertFalse(loop.hasMessages(0));
        new Instrumentation().callActivityOnResume(help);
        assertTrue(loop.hasMessages(0));
    }
}
