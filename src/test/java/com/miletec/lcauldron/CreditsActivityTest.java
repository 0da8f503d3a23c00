/*
 * Checks the credits screen after its slide-in. One area opens a web page with an ACTION_VIEW
 * intent. Another shows a dialog listing three games, where each entry starts a view intent and an
 * entry with no application to handle it shows a toast instead. A last area finishes the activity.
 * A second test checks that the redraw Handler keeps messages with what 0 queued only while the
 * activity is resumed.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;

import com.miletec.framework.gui.TouchableAreasView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @Test
    public void offersOurGamesOurSiteAndBack() {
        CreditsActivity credits = Screens.start(CreditsActivity.class, new Intent());
        TouchableAreasView view = Screens.view(credits, R.id.credits_base_view);
        Screens.slideIn(view);

        // Taps go from 280 up to 180 to 435 on the y axis, which shows the areas are found by
        // position and not by order.
        Screens.tap(view, 160, 280);
        Intent site = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://homepage.example/", site.getDataString());

        Screens.tap(view, 160, 180);
        AlertDialog games = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(games.isShowing());
        assertEquals(credits.getString(R.string.games_list_title), shadowOf(games).getTitle().toString());
        assertEquals(3, games.getListView().getAdapter().getCount());

        // Item index 1 of the three must start a view intent with its own search URI.
        shadowOf(games).clickOnItem(1);
        Intent market = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://search?q=pname:com.miletec.cauldron", market.getDataString());

        // with no market application the player is told so
        shadowOf(credits.getApplication()).checkActivities(true);
        shadowOf(games).clickOnItem(0);
        assertNull(shadowOf(credits).getNextStartedActivity());
        assertEquals(credits.getString(R.string.market_was_not_found), ShadowToast.getTextOfLatestToast());

        // The bottom-left area closes the screen.
        Screens.tap(view, 60, 435);
        assertTrue(credits.isFinishing());
    }

    @Test
    public void pauseStopsTheRedrawLoopAndResumeStartsIt() {
        CreditsActivity credits = Screens.start(CreditsActivity.class, new Intent());
        // Pausing must remove the pending redraw message (what 0) and resuming must post it again;
        // otherwise the loop would keep running in the background or stop for good.
        Handler loop = Screens.field(credits, "messagesProcessor");
        new Instrumentation().callActivityOnPause(credits);
        assertFalse(loop.hasMessages(0));
        new Instrumentation().callActivityOnResume(credits);
        assertTrue(loop.hasMessages(0));
    }
}
