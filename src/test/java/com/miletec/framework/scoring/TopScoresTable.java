/*
 * Finds the dialog's table by view id and reads each row as rank, nickname, score and comment
 * separated by spaces, joining rows with '|'. A row gets ' marked' when its background was created
 * from the marked-item drawable.
 */
package com.miletec.framework.scoring;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.miletec.lcauldron.R;

/** Reads a top scores dialog back as text: a row per record, the marked one says so. */
public final class TopScoresTable {

    private TopScoresTable() {
    }

    public static String rows(Dialog dialog) {
        TableLayout table = (TableLayout) dialog.findViewById(R.id.tnt_framework_scoring_top_scores_dialog_table);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); ++i) {
            ViewGroup row = (ViewGroup) table.getChildAt(i);
            // Nickname and date share one cell separated by three spaces, and only the part before
            // them is kept.
            text.append(i == 0 ? "" : "|").append(cell(row, R.id.tnt_framework_scoring_top_scores_dialog_rank)).append(' ')
                    .append(cell(row, R.id.tnt_framework_scoring_top_scores_dialog_nickname_date).split("   ")[0]).append(' ')
                    .append(cell(row, R.id.tnt_framework_scoring_top_scores_dialog_score)).append(' ')
                    .append(cell(row, R.id.tnt_framework_scoring_top_scores_dialog_comment));
            // Rows without a background are checked for null before their shadow is asked for its
            // resource id.
            if (row.getBackground() != null && shadowOf(row.getBackground()).getCreatedFromResId()
                    == R.drawable.tnt_framework_scoring_dialog_score_item_bg_marked) {
                text.append(" marked");
            }
        }
        return text.toString();
    }

    private static String cell(ViewGroup row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
