/*
 * Checks the main menu. After the slide-in, five areas stacked at x 160 start the cauldron with
 * GameInitFlag 0, then with 1, then open the main-menu help and the credits; the last area
 * finishes the menu. A second test shows that touches are ignored while the slide-in animation
 * runs, and that advancing the clock by 1000 ms and drawing again ends it.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miletec.framework.gui.TouchableAreasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {

    @Test
    public void eachAreaDoesItsJobAfterTheSlideIn() {
        MainMenuActivity menu = Screens.start(MainMenuActivity.class, new Intent());
        TouchableAreasView view = Screens.view(menu, R.id.main_menu_base_view);
        Screens.slideIn(view);

        // The y centres of the areas, from top to bottom, are 105, 175, 250, 325 and 395.
        Screens.tap(view, 160, 105);
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(CauldronActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("GameInitFlag", -1));

        Screens.tap(view, 160, 175);
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(CauldronActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("GameInitFlag", -1));

        Screens.tap(view, 160, 250);
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(R.string.help_text_main_menu, started.getIntExtra(HelpActivity.PARAMETER_TEXT_ID, 0));

        Screens.tap(view, 160, 325);
        started = shadowOf(menu).getNextStartedActivity();
        assertEquals(CreditsActivity.class.getName(), started.getComponent().getClassName());

        assertFalse(menu.isFinishing());
        Screens.tap(view, 160, 395);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void touchesAreIgnoredUntilTheSlideInEnds() {
        MainMenuActivity menu = Screens.start(MainMenuActivity.class, new Intent());
        TouchableAreasView view = Screens.view(menu, R.id.main_menu_base_view);
        // The view is drawn once without slideIn, so the animation has started but not finished.
        Screens.draw(view);

        // The tap starts nothing while needAnimation is still true.
        Screens.tap(view, 160, 105);
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertTrue(view.needAnimation());

        // After 1000 ms and another draw, the animation is over and the same tap starts the
        // cauldron.
        Screens.advance(1000);
        Screens.draw(view);
        assertFalse(view.needAnimation());
        Screens.tap(view, 160, 105);
        assertEquals(CauldronActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
