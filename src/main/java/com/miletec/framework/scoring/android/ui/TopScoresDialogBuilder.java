/*
 * Shows a leaderboard from a parsed JSON response in a dialog. The constructor resolves layouts,
 * view ids, backgrounds and the OK label by name. createDialog builds the table through
 * createTopScoresLayout, which adds one row per entry of the top array, ranked from 1 and shaded
 * on alternate rows. It then highlights the requested record: if its place falls inside the list,
 * that row is marked; otherwise an extra marked row with that place is appended. Scores are turned
 * into text by the injected formatter, and any missing JSON key surfaces as a JSONException from
 * createDialog.
 */
package com.miletec.framework.scoring.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.miletec.framework.scoring.android.CoolResourcesLoader;
import com.miletec.framework.scoring.android.format.ScoresFormatter;
import com.miletec.framework.scoring.commons.ScoreRecordConstants;
import com.miletec.framework.scoring.commons.TopScoresResponseConstants;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopScoresDialogBuilder {

	// ==========================================================
	// CONSTANTS
	// ==========================================================
	private static final String RESOURCE_NAME_LAYOUT_TOP_TABLE       = "tnt_framework_scoring_top_scores_table_view";
	/**
	 * Id of the TableLayout inside the top-table layout that receives the rows.
	 */
	private static final String RESOURCE_NAME_TABLE_TOP_TABLE 		 = "tnt_framework_scoring_top_scores_dialog_table";
	
	/**
	 * Layout of a single TableRow, inflated once for each record.
	 */
	private static final String RESOURCE_NAME_LAYOUT_TOP_ITEM_VIEW   = "tnt_framework_scoring_top_scores_item_view";

	private static final String RESOURCE_NAME_TEXT_RANK 	          = "tnt_framework_scoring_top_scores_dialog_rank";
	private static final String RESOURCE_NAME_TEXT_NICKNAME_DATE   = "tnt_framework_scoring_top_scores_dialog_nickname_date";
	private static final String RESOURCE_NAME_TEXT_SCORES 			  = "tnt_framework_scoring_top_scores_dialog_score";
	private static final String RESOURCE_NAME_TEXT_COMMENT 			  = "tnt_framework_scoring_top_scores_dialog_comment";
	
	/**
	 * The odd background shades every second row; the marked background highlights the requested
	 * record and replaces any shading.
	 */
	private static final String RESOURCE_NAME_DRAWABLE_SCORE_RECORD_ODD  		    = "tnt_framework_scoring_dialog_score_item_bg_odd";
	private static final String RESOURCE_NAME_DRAWABLE_SCORE_RECORD_MARKED  		= "tnt_framework_scoring_dialog_score_item_bg_marked";
		
	private static final String RESOURCE_NAME_STRING_BUTTON_TITLE_OK 			      = "tnt_framework_scoring_dialog_ok_btn_title";
	
	// ===========================================================
	// Fields
	// ===========================================================

	private final Context context;
	private final int resLayoutTopTable;
	private final int resLayoutTopItemView;
	private final int resStringButtonTitleOk;
	private final int resIdTableTop;
	private final int resIdTextRank;
	private final int resIdTextNicknameDate;
	private final int resIdTextScores;
	private final int resIdTextComment;
	private final int drawableScoreRecordOdd;
	private final int drawableScoreRecordMarked;
	
	/**
	 * Read only when createDialog runs, so it must contain the top array by then.
	 */
	private final JSONObject top;
	/**
	 * Turns each record's integer score into display text, so the same table serves any kind of
	 * score.
	 */
	private final ScoresFormatter formatter;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public TopScoresDialogBuilder(Context pContext, JSONObject pTop, ScoresFormatter pFormatter, String pApplicationPackage) {
		super();
		
		this.context = pContext;
		this.top = pTop;
		this.formatter = pFormatter;
		
		Resources resources = pContext.getResources();
		// Results come back by position, so the field assignments below rely on the order of the
		// names in each array.
		int[] loadedResources = CoolResourcesLoader.loadResources(resources, 
									pApplicationPackage, 
									"layout",
									new String[]{TopScoresDialogBuilder.RESOURCE_NAME_LAYOUT_TOP_TABLE,
								                    TopScoresDialogBuilder.RESOURCE_NAME_LAYOUT_TOP_ITEM_VIEW});
		this.resLayoutTopTable = loadedResources[0];
		this.resLayoutTopItemView = loadedResources[1];
		
		loadedResources = CoolResourcesLoader.loadResources(resources, pApplicationPackage, "string",
									new String[]{TopScoresDialogBuilder.RESOURCE_NAME_STRING_BUTTON_TITLE_OK});
		this.resStringButtonTitleOk = loadedResources[0];
		
		loadedResources = CoolResourcesLoader.loadResources(	resources, 
									pApplicationPackage, "id",
									new String[]{	TopScoresDialogBuilder.RESOURCE_NAME_TABLE_TOP_TABLE,
						                     TopScoresDialogBuilder.RESOURCE_NAME_TEXT_RANK,
						                     TopScoresDialogBuilder.RESOURCE_NAME_TEXT_NICKNAME_DATE,
										     TopScoresDialogBuilder.RESOURCE_NAME_TEXT_SCORES,
						                     TopScoresDialogBuilder.RESOURCE_NAME_TEXT_COMMENT});	
		this.resIdTableTop = loadedResources[0];
		this.resIdTextRank = loadedResources[1];
		this.resIdTextNicknameDate = loadedResources[2];
		this.resIdTextScores = loadedResources[3];
		this.resIdTextComment = loadedResources[4];
		
		loadedResources = CoolResourcesLoader.loadResources(resources, 
									pApplicationPackage, "drawable",
									new String[]{TopScoresDialogBuilder.RESOURCE_NAME_DRAWABLE_SCORE_RECORD_ODD,
						                     TopScoresDialogBuilder.RESOURCE_NAME_DRAWABLE_SCORE_RECORD_MARKED});
		this.drawableScoreRecordOdd = loadedResources[0];
		this.drawableScoreRecordMarked = loadedResources[1];
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	private TableRow createItemView(JSONObject pRecord, int pRank) throws JSONException{
		// A fresh row is inflated for every record, so the same layout can supply any number of
		// rows.
		TableRow row = (TableRow)View.inflate(this.context, this.resLayoutTopItemView, null);
		
		TextView rank = (TextView)row.findViewById(this.resIdTextRank);
		TextView nicknameDate = (TextView)row.findViewById(this.resIdTextNicknameDate);
		TextView scores = (TextView)row.findViewById(this.resIdTextScores);
		TextView comment = (TextView)row.findViewById(this.resIdTextComment);
		
		rank.setText(Integer.toString(pRank));
		// Nickname and date share one cell, separated by three spaces; getString throws
		// JSONException if either key is absent.
		nicknameDate.setText(pRecord.getString(ScoreRecordConstants.NICKNAME) + "   " + pRecord.getString(ScoreRecordConstants.DATE));
		scores.setText(this.formatter.formatScore(pRecord.getInt(ScoreRecordConstants.SCORE)));
		comment.setText(pRecord.getString(ScoreRecordConstants.COMMENT));
		
		return row;
	}
	
	private View createTopScoresLayout() throws JSONException{
		View scoreLayout = View.inflate(this.context, this.resLayoutTopTable, null);
		TableLayout tableLayout = (TableLayout)scoreLayout.findViewById(TopScoresDialogBuilder.this.resIdTableTop);
		// Throws JSONException if the response has no top array, which stops dialog creation.
		JSONArray array = top.getJSONArray(TopScoresResponseConstants.TOP_ARRAY);
		
		// Rows are also kept here so that the requested place can later be found by index.
		ArrayList<TableRow> rows = new ArrayList<TableRow>();
		
		for(int i = 0; i < array.length() ; ++i){
			// Ranks are 1-based: element i is shown as place i + 1.
			TableRow row = this.createItemView(array.getJSONObject(i), i + 1);
			// Indexes 1, 3 and 5 are shaded, so ranks 2, 4 and 6 get the odd background.
			if(1 == (i % 2)){
				row.setBackgroundResource(TopScoresDialogBuilder.this.drawableScoreRecordOdd);
			}
			rows.add(row);
			tableLayout.addView(row);
		}
		
		// Both keys must be present; with only one of them, nothing is highlighted.
		if(top.has(TopScoresResponseConstants.REQUESTED_SCORE_PLACE) &&
		   top.has(TopScoresResponseConstants.REQUESTED_SCORE_RECORD)){
			int place = top.getInt(TopScoresResponseConstants.REQUESTED_SCORE_PLACE);
			
			JSONObject recordObject = top.getJSONObject(TopScoresResponseConstants.REQUESTED_SCORE_RECORD);
			
			// Example: with 10 rows, place 3 marks rows.get(2), while place 15 lies outside, so a
			// new row ranked 15 is appended after rank 10.
			if(place - 1 < array.length()){
				//mark score in the list
				TableRow row = rows.get(place - 1);
				// This is set after the shading loop, so the marked background replaces the odd
				// one.
				row.setBackgroundResource(TopScoresDialogBuilder.this.drawableScoreRecordMarked);
			}else{
				// Built from the requested record itself, since its place lies past the listed
				// rows.
				TableRow row = this.createItemView(recordObject, place);
				row.setBackgroundResource(TopScoresDialogBuilder.this.drawableScoreRecordMarked);
				tableLayout.addView(row);
			}
		}
		
		return scoreLayout;
	}
	
	/**
	 * The layout is built before create, so any JSON error is thrown here and no dialog is
	 * returned.
	 */
	public AlertDialog createDialog() throws JSONException{		
		AlertDialog.Builder topScoreBuilder = new AlertDialog.Builder(this.context);
		// OK only dismisses the dialog and reports nothing back.
		topScoreBuilder.setPositiveButton(TopScoresDialogBuilder.this.resStringButtonTitleOk, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		topScoreBuilder.setView(this.createTopScoresLayout());
		
		return topScoreBuilder.create();
	}

}
