/*
 * Tests BugReporter's request dialog and mail report under Robolectric. Before each test the
 * string ids the reporter reads from ProjectContext.R are pointed at existing app strings. The
 * tests check the dialog's title, message and OK text. OK starts a chooser around a send intent
 * that carries the stack trace, Cancel starts nothing, and either button finishes the activity.
 * reportViaEmail must refuse a null activity and a zero title id.
 */
package com.miletec.framework.util.tech.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.miletec.lcauldron.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BugReporterTest {

    /**
     * Built in a field initializer, so the first frame of its stack trace is this class's
     * constructor, which the check on the third mail line relies on.
     */
    private final Throwable thrown = new IllegalStateException("the pot cracked");

    @Before
    public void callerSetsItsStrings() {
        // These static ids must be set before a dialog is built; any existing strings serve, as
        // long as title and message can be told apart.
        ProjectContext.R.send_bug_report_title_id = R.string.games_list_title;
        ProjectContext.R.send_bug_report_question_text_id = R.string.market_was_not_found;
        ProjectContext.R.ok_text_id = R.string.tnt_framework_scoring_dialog_ok_btn_title;
        ProjectContext.R.cancel_text_id = R.string.tnt_framework_scoring_dialog_submit_scores_cancel_btn_lbl;
    }

    private AlertDialog dialog(Activity activity) {
        AlertDialog dialog = (AlertDialog) BugReporter.createSendReportRequestDialog(activity,
                new SendBugReportDialogListener(activity, thrown, R.string.application_name_full));
        dialog.show();
        return dialog;
    }

    @Test
    public void okMailsTheStackTraceAndCancelSendsNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AlertDialog dialog = dialog(activity);
        assertEquals(activity.getString(R.string.games_list_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.market_was_not_found), shadowOf(dialog).getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started activity is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("crash-reports@studio.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String[] lines = mail.getStringExtra(Intent.EXTRA_TEXT).split("\n");
        assertTrue(lines[1].endsWith("java.lang.IllegalStateException': the pot cracked"));
        StackTraceElement[] stack = thrown.getStackTrace();
        assertEquals(2 + stack.length, lines.length);
        // Each frame line is a tab followed by the frame's class, method, file and line.
        assertEquals("\t" + getClass().getName() + ".<init>(BugReporterTest.java:" + stack[0].getLineNumber() + ")", lines[2]);
        assertTrue(activity.isFinishing());

        // A fresh activity, since the first one is finishing and its started intent has been
        // consumed.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        dialog(other).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(other).getNextStartedActivity());
        assertTrue(other.isFinishing());
    }

    @Test
    public void reportViaEmailRefusesNoContextOrTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BugReporter reporter = new BugReporter(thrown);
        // A null activity and a title id of 0 must each throw IllegalArgumentException before
        // anything is started.
        for (Object[] call : new Object[][] {{null, R.string.application_name_full}, {activity, 0}}) {
            try {
                reporter.reportViaEmail((Activity) call[0], (Integer) call[1]);
                throw new AssertionError("a report was sent");
            } catch (IllegalArgumentException expected) {
            }
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
