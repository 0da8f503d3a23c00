/*
 * Tests the top scores dialog and the time formatter. table builds a dialog from a JSON response,
 * with a formatter that prints the raw score, shows it and reads it back through TopScoresTable as
 * rows of rank, nickname, score and comment joined by '|'.
 */
package com.miletec.framework.scoring;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.miletec.framework.scoring.android.format.TimeScoreFormatter;
import com.miletec.framework.scoring.android.ui.TopScoresDialogBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoringRulesTest {

    private static JSONObject record(String nickname, int score) throws Exception {
        // Every record has the comment 'c', so every row ends in c.
        return new JSONObject().put("nickname", nickname).put("score", score).put("comment", "c").put("date", "today");
    }

    private static String table(JSONObject response) throws Exception {
        AlertDialog dialog = new TopScoresDialogBuilder(Robolectric.buildActivity(android.app.Activity.class).get(),
                response, score -> Integer.toString(score), "com.miletec.lcauldron").createDialog();
        dialog.show();
        return TopScoresTable.rows(dialog);
    }

    @Test
    public void theRequestedRecordIsMarkedInTheListOrAddedBelow() throws Exception {
        JSONObject response = new JSONObject().put("result", "ok")
                .put("top", new JSONArray().put(record("a", 1)).put(record("b", 2)));
        assertEquals("1 a 1 c|2 b 2 c", table(response));

        // A requested record already in the list, b at place 2, marks that row instead of adding
        // another.
        response.put("requested_record", record("b", 2)).put("requested_place", 2);
        assertEquals("1 a 1 c|2 b 2 c marked", table(response));

        // A record not in the list gets its own row after the others, with its place 7 as rank,
        // and is marked.
        response.put("requested_record", record("z", 9)).put("requested_place", 7);
        assertEquals("1 a 1 c|2 b 2 c|7 z 9 c marked", table(response));
    }

    @Test
    public void timesShowMinutesSecondsAndHundredths() {
        TimeScoreFormatter formatter = new TimeScoreFormatter();
        // Read as milliseconds: 65432 is 1 min, 5 s and 432 ms, shown with hundredths 43; 9 ms
        // giving 00 and 3599999 giving 99 show the thousandths are cut, not rounded.
        assertEquals("01:05:43", formatter.formatScore(65432));
        assertEquals("00:00:00", formatter.formatScore(9));
        assertEquals("59:59:99", formatter.formatScore(3599999));
    }
}
