package com.miletec.framework.util.tech.report;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Listener implementation suitable for all cases where user needed to be asked if he/she want to send
 * report about particular bug. 
 */
public final class SendBugReportDialogListener implements DialogInterface.OnClickListener {

  /** Container for parent {@link Activity} being the context of this dialog instance. */
  private final Context   context;
  
  /** Represents an exception being considered as cause of a bug. */
  private final Throwable thrown;
  
  /** Represents ID of title resource of an e-mail activity to be launched. */
  private final int       reportTitleResourceId;
  
  /**
   * Allows to create an instance with particular context saved within it.
   * 
   * @param context Android system context instance.
   * @param thrown represents an exception being considered as cause of a bug.
   * @param reportTitleResourceId represents ID of title resource of an e-mail activity to be launched.
   */
  public SendBugReportDialogListener(final Context context, final Throwable thrown, final int reportTitleResourceId) {
    this.context = context;
    this.thrown = thrown;
    this.reportTitleResourceId = reportTitleResourceId;
  }

  /**
   * {@inheritDoc}
   */
  public void onClick(final DialogInterface dialog, final int which) { 
    // The report is built only when the user agrees, so no work is done if the dialog is
    // cancelled.
    BugReporter crashReporter = new BugReporter(thrown);
    crashReporter.reportViaEmail(context, reportTitleResourceId);
    // The dialog is dismissed before the Activity finishes, so it does not outlive its window.
    dialog.dismiss();
    // Any non-Activity context is left running; only an Activity is closed after reporting.
    if (context instanceof Activity) {
      ((Activity) context).finish();
    }
  }
}
