/*
 * Tests the world-record flow from end to end, with the local ScoreServer answering the
 * framework's upload and top-score requests. Scores are seeded through ScoreUploadTask. Brewing a
 * potion with a SCORING_TIME extra opens the submit dialog, and the recipe book's tap downloads a
 * top table. The test with no server checks the failure dialogs instead. Each AsyncTask runs its
 * background work inline, and idling the main looper then delivers its result and shows the next
 * dialog. @After stops the server only when a test started one.
 */
package com.miletec.lcauldron;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.miletec.framework.gui.TouchableAreasView;
import com.miletec.framework.scoring.TopScoresTable;
import com.miletec.framework.scoring.android.RequestFactory;
import com.miletec.framework.scoring.android.ScoreUploadTask;
import com.miletec.lcauldron.graphics.gui.implementation.screens.ingredient.ScreenStarter;
import com.miletec.lcauldron.logic.persistance.ingredients.DBIngredientsLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import scoreserver.ScoreServer;

@RunWith(RobolectricTestRunner.class)
public class WorldRecordsTest {

    private static final String GAME = "Little Cauldron";

    private ScoreServer server;
    /**
     * Built without create, so it is never drawn; it serves only as the context for upload tasks
     * and for reading string resources.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).get();

    @Before
    public void runTasksInTurn() {
        // With an inline executor, execute() returns after the HTTP call is done, so only the
        // result step is still queued on the main looper for idle() to run.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs every task queued on the main looper, including task results and the dialogs they show.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every seeded record goes to path "Oak Elixir" with the comment "fast". The expected rows
     * show how times are printed, as minutes, seconds and hundredths: 10000 prints as 00:10:00 and
     * 65432 as 01:05:43.
     */
    private void post(String nickname, int time) {
        new ScoreUploadTask(host, "com.miletec.lcauldron", false)
                .execute(RequestFactory.generateScoresPostRequest(GAME, "Oak Elixir", nickname, time, "fast"));
        idle();
    }

    /**
     * The ingredient is fetched before cleanup() closes the loader, and only the intent carries it
     * on. The dialog returned is whichever one was shown last, which the tests expect to be the
     * submit dialog.
     */
    private AlertDialog brewed(int time) {
        DBIngredientsLoader loader = new DBIngredientsLoader(RuntimeEnvironment.getApplication());
        Intent intent = ScreenStarter.getIntent(host, loader.obtainIngredient("potion_oak_elixir"), false).putExtra("SCORING_TIME", time);
        loader.cleanup();
        IngredientActivity screen = Screens.start(IngredientActivity.class, intent);
        Screens.slideIn(Screens.view(screen, R.id.ingredient_base_view));
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aBrewingTimeIsSubmittedAndRankedAmongTheTopFive() throws Exception {
        // The five seeded times are 10000 to 50000, so merlin's 65432 places sixth, outside the
        // top five.
        server = ScoreServer.start();
        for (int i = 1; i <= 5; ++i) {
            post("witch" + i, i * 10000);
        }

        AlertDialog submit = brewed(65432);
        assertEquals("Oak Elixir brewed in 01:05:43", text(submit, R.id.tnt_framework_scoring_dialog_submit_scores_header));
        ((EditText) submit.findViewById(R.id.tnt_framework_scoring_dialog_submit_scores_nickname_txt)).setText(" merlin ");
        ((EditText) submit.findViewById(R.id.tnt_framework_scoring_dialog_submit_scores_comment_txt)).setText("my first");
        // The nickname was typed with spaces around it. The table and the next dialog both show
        // "merlin", so the name is trimmed before it is used.
        submit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(6, server.count(GAME, "Oak Elixir"));
        AlertDialog top = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Six rows come back, not five: the player's own record follows the top five at place 6
        // and carries the "marked" flag.
        assertEquals("1 witch1 00:10:00 fast|2 witch2 00:20:00 fast|3 witch3 00:30:00 fast|4 witch4 00:40:00 fast|"
                + "5 witch5 00:50:00 fast|6 merlin 01:05:43 my first marked", TopScoresTable.rows(top));

        // the nickname and comment are offered again; cancel posts nothing
        AlertDialog again = brewed(70000);
        // A second brewing fills in the last nickname and comment that were submitted.
        assertEquals("merlin", text(again, R.id.tnt_framework_scoring_dialog_submit_scores_nickname_txt));
        assertEquals("my first", text(again, R.id.tnt_framework_scoring_dialog_submit_scores_comment_txt));
        again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The count is still 6 after cancel, which shows that nothing was posted.
        assertEquals(6, server.count(GAME, "Oak Elixir"));
    }

    @Test
    public void theRecipeBookShowsTheTopOfItsRecipe() throws Exception {
        server = ScoreServer.start();
        post("morgana", 42000);
        post("merlin", 41000);

        // Lower times rank first: merlin's 41000 comes before morgana's 42000 even though it was
        // posted second.
        RecipesActivity book = Screens.start(RecipesActivity.class, new Intent());
        TouchableAreasView view = Screens.view(book, R.id.recipes_base_view);
        Screens.slideIn(view);
        // The point (120, 435) lies within the 320 by 480 layout that Screens.view gives the view.
        Screens.tap(view, 120, 435);
        idle();
        AlertDialog top = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1 merlin 00:41:00 fast|2 morgana 00:42:00 fast", TopScoresTable.rows(top));
    }

    @Test
    public void withoutTheServerEachTaskSaysItFailed() {
        // No server was started here, so the upload's request fails and the task shows its failure
        // message.
        post("merlin", 41000);
        AlertDialog failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.tnt_framework_scoring_dialog_scores_submitted_failed_message),
                shadowOf(failed).getMessage().toString());

        RecipesActivity book = Screens.start(RecipesActivity.class, new Intent());
        TouchableAreasView view = Screens.view(book, R.id.recipes_base_view);
        Screens.slideIn(view);
        Screens.tap(view, 120, 435);
        idle();
        failed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(host.getString(R.string.tnt_framework_scoring_dialog_scores_top_download_failed),
                shadowOf(failed).getMessage().toString());
        // The download failure leaves its dialog on screen and does not dismiss it.
        assertTrue(failed.isShowing());
    }
}
