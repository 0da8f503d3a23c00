/*
 * Builds a dialog that asks for a nickname and a comment before a score is submitted. The
 * constructor resolves the layout, button labels and view ids by name once, and every createDialog
 * call reuses them. Each dialog prefills its two fields from a private SharedPreferences file.
 * Pressing submit trims both values, writes them back to that file and then hands them to the
 * caller's callback. Cancel only closes the dialog, so nothing is stored and the callback is never
 * reached.
 */
package com.miletec.framework.scoring.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miletec.framework.scoring.android.CoolResourcesLoader;

public class SubmitScoresDialogBuilder {

	// ==========================================================
	// CONSTANTS
	// ==========================================================
	
	private static final String RESOURCE_NAME_LAYOUT_SUBMIT_DIALOG   = "tnt_framework_scoring_dialog_submit_scores";
	
	/**
	 * Names of the button label strings, resolved to ids in the constructor.
	 */
	private static final String RESOURCE_NAME_STRING_SUBMIT_BUTTON_LBL = "tnt_framework_scoring_dialog_submit_scores_submit_btn_lbl";
	private static final String RESOURCE_NAME_STRING_CANCEL_BUTTON_LBL = "tnt_framework_scoring_dialog_submit_scores_cancel_btn_lbl";
	
	/**
	 * Names of view ids inside the inflated layout: the header gets the title, and the two edit
	 * fields hold the nickname and the comment.
	 */
	private static final String RESOURCE_NAME_ID_LABEL_HEADER             = "tnt_framework_scoring_dialog_submit_scores_header";
	private static final String RESOURCE_NAME_ID_TEXT_EDIT_NICKNAME       = "tnt_framework_scoring_dialog_submit_scores_nickname_txt";
	private static final String RESOURCE_NAME_ID_TEXT_EDIT_COMMENT       = "tnt_framework_scoring_dialog_submit_scores_comment_txt";
	
	/**
	 * Preference keys under which the last submitted nickname and comment are kept.
	 */
	private static final String OPTION_NICKNAME_KEY = "nickname";
	private static final String OPTION_COMMENT_KEY = "comment";
	
	/**
	 * Texts prefilled when nothing has been stored yet, as on first use.
	 */
	private static final String DEFAULT_NICKNAME = "nickname";
	private static final String DEFAULT_COMMENT = "comment";
	
	/**
	 * Every builder uses this one file name, so saved values are shared across builders and
	 * survive app restarts.
	 */
	private static final String TEMP_OPTIONS_FILE = "nickname_comment_cached_scores";
	
	// ===========================================================
	// Fields
	// ===========================================================
	
	private final Context context;
	private final String applicationPackage;
	/**
	 * Resource ids resolved once here and reused by every createDialog call.
	 */
	private final int resLayoutSubmitDialog;
	
	private final int resStringSubmitBtnLbl;
	private final int resStringCancelBtnLbl;
	
	private final int resIdLabelHeader;
	private final int resIdTextEditNickname;
	private final int resIdTextEditComment;
	private final String scoringDialogTitle;
	
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public SubmitScoresDialogBuilder(Context pContext, String pApplicationPackage, String pScoringDialogTitle){
		this.context = pContext;
		this.applicationPackage = pApplicationPackage;
		this.scoringDialogTitle = pScoringDialogTitle;
		
		int[] loadedResources;
		
		// Results come back by position, so the order of names in each array must match the
		// indexes read below.
		loadedResources = CoolResourcesLoader.loadResources(pContext.getResources(), 
							pApplicationPackage, 
							"layout",
							new String[]{SubmitScoresDialogBuilder.RESOURCE_NAME_LAYOUT_SUBMIT_DIALOG});
		
		this.resLayoutSubmitDialog = loadedResources[0];
		
		loadedResources = CoolResourcesLoader.loadResources(pContext.getResources(), 
							pApplicationPackage, 
							"string",
							new String[]{SubmitScoresDialogBuilder.RESOURCE_NAME_STRING_SUBMIT_BUTTON_LBL, SubmitScoresDialogBuilder.RESOURCE_NAME_STRING_CANCEL_BUTTON_LBL,});
		
		this.resStringSubmitBtnLbl = loadedResources[0];
		this.resStringCancelBtnLbl = loadedResources[1];	
		
		loadedResources = CoolResourcesLoader.loadResources(pContext.getResources(), 
				pApplicationPackage, 
				"id",
				new String[]{	SubmitScoresDialogBuilder.RESOURCE_NAME_ID_LABEL_HEADER,
								SubmitScoresDialogBuilder.RESOURCE_NAME_ID_TEXT_EDIT_NICKNAME,
								SubmitScoresDialogBuilder.RESOURCE_NAME_ID_TEXT_EDIT_COMMENT});
		
		this.resIdLabelHeader        = loadedResources[0];
		this.resIdTextEditNickname   = loadedResources[1];
		this.resIdTextEditComment    = loadedResources[2];
		
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public Dialog createDialog(final SubmitScoresCallback pSubmitScoresCallback){
		// Inflated with no parent; the view is attached only when the dialog builder's setView
		// places it.
		View submitScoreView = View.inflate(this.context, this.resLayoutSubmitDialog, null);
		
		// The casts assume the layout declares these ids with these widget types; a missing id
		// gives null, which then fails at setText.
		final TextView label       = (TextView)submitScoreView.findViewById(this.resIdLabelHeader);
		final EditText nicknameTxt = (EditText)submitScoreView.findViewById(this.resIdTextEditNickname);
		final EditText commentTxt = (EditText)submitScoreView.findViewById(this.resIdTextEditComment);
		
		label.setText(this.scoringDialogTitle);
		final SharedPreferences options = this.context.getSharedPreferences(SubmitScoresDialogBuilder.TEMP_OPTIONS_FILE, Context.MODE_PRIVATE);
		
		// Prefills with the values saved on the last submit, or with the defaults if none were
		// saved.
		nicknameTxt.setText(options.getString(SubmitScoresDialogBuilder.OPTION_NICKNAME_KEY, SubmitScoresDialogBuilder.DEFAULT_NICKNAME));
		commentTxt.setText(options.getString(SubmitScoresDialogBuilder.OPTION_COMMENT_KEY, SubmitScoresDialogBuilder.DEFAULT_COMMENT));
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setView(submitScoreView);
		alertDialogBuilder.setPositiveButton(SubmitScoresDialogBuilder.this.resStringSubmitBtnLbl, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The trimmed values are both stored and passed on, so text typed as "  abc  " is
				// reused and submitted as "abc".
				String nickname = nicknameTxt.getText().toString().trim();
				String comment = commentTxt.getText().toString().trim();
				// commit writes synchronously, so the values are saved before the callback runs
				// and are kept even if the callback throws.
				options.edit()
				       .putString(SubmitScoresDialogBuilder.OPTION_NICKNAME_KEY, nickname)
				       .putString(SubmitScoresDialogBuilder.OPTION_COMMENT_KEY, comment)
				     .commit();
				
				pSubmitScoresCallback.submitScores(nickname, comment);
			}
		});
		
		alertDialogBuilder.setNegativeButton(SubmitScoresDialogBuilder.this.resStringCancelBtnLbl, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	
		// Each call builds a new dialog, and the caller must show it.
		return alertDialogBuilder.create();
	}
	
	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public interface SubmitScoresCallback{
		/**
		 * Receives the trimmed nickname and comment after the user presses submit.
		 */
		public void submitScores(String pNickname, String pComment);
	}
	
}
