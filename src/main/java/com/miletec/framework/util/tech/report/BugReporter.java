package com.miletec.framework.util.tech.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.miletec.framework.util.tech.report.ProjectContext.R;

/**
 * Data structure which purpose is to help to report an exception as an e-mail.
 */
public final class BugReporter {

  /* Total length of the collected report texts, used to size the report buffer. */
  private int                     reportLength = 0;

  /**
   * The class name of {@code Throwable} being the context of bug report.
   */
  private String                  exceptionClass;

  /**
   * {@code getMessage()} value for {@code Throwable} being the context of bug report.
   */
  private String                  crashDescription;

  /**
   * Methods stack which caused the bug. 
   * <pre>
   * callStack[i] has the form "java.lang.Object.getClass(File.java:10)"
   * callStack[i].indexOf(')') == callStack[i].length() - 1
   * </pre> 
   */
  private String[]                callStack;

  /** Report e-mail address. */
  private static final String     REPORT_EMAIL = "crash-reports@studio.example";

  /** Report subject. */
  private static final String     REPORT_SUBJECT = "Crash: TNT Maniac 2.0";

  /** Prefix fore the exception details being sent to the development team. */
  private static final String     REPORT_PREFIX = "Unknown error happen. Please, mail to " + REPORT_EMAIL
      + ".\nException '";

  /** Value for cases there is no such information to be reported. */
  private static final String     REPORT_UNKNOWN = "Unknown";

  /** Value for cases the exception has no description. */
  private static final String     REPORT_NO_DESCRIPTION = "no description";

  /** Length of substrings of free text in report text being sent to the development team. */
  private static final int        FREE_TEXT_LENGTH = REPORT_PREFIX.length() + 15;

  /*
   * How many extra symbols each stack element takes in the report text: it is written as '\t' + element + '\n'
   * (1 tab symbol + 1 line break symbol). Allows to reserve memory for buffer which will be used to produce a string.
   * */
  private static final int        SYMBOLS_PER_STACK_ELEMENT = 2;

  /** Default capacity of the internal buffer used for a bugreport text construction. */
  private static final int        STRING_BUFFER_SIZE       = 1024;

  /**
   * Creates instance of <code>BugReporter</code> with baseline information about exception being reported.
   * Appropriate default value is assigned to any field if exception of corresponding field is not specified.
   * 
   * @param thrown represents an {@code Exception} to be embedded into report about it.
   */
  public BugReporter(final Throwable thrown) {
    // A null throwable still yields a usable report header; callStack stays null, which
    // reportViaEmail checks before sizing and appending.
    if (null == thrown) {
      exceptionClass = REPORT_UNKNOWN;
      crashDescription = REPORT_NO_DESCRIPTION;
      // Only the two fixed texts count toward the length, since there is no stack to add.
      reportLength = exceptionClass.length() + crashDescription.length();
    } else {
      exceptionClass = thrown.getClass().getName();
      reportLength += exceptionClass.length();
      crashDescription = thrown.getMessage();
      // Throwables built without a message return null here, so a fixed text keeps the report line
      // readable.
      if (null == crashDescription) {
        crashDescription = REPORT_NO_DESCRIPTION;
      }
      reportLength += crashDescription.length();
      // pre-create buffer with some default size to avoid its frequent expansions during its usage:
      StringBuilder stringBuffer = new StringBuilder(STRING_BUFFER_SIZE);
      StackTraceElement[] stack = thrown.getStackTrace();
      // A null stack leaves callStack null rather than empty; reportViaEmail treats both the same
      // way.
      if (null != stack) {
        callStack = new String[stack.length];
        for (int i = 0; i < stack.length; ++i) {
          // Clearing keeps the capacity, so each element string starts from an empty buffer
          // without a reallocation.
          stringBuffer.delete(0, stringBuffer.length()); // dispose of previous string
          StackTraceElement e = stack[i];
          stringBuffer.append(e.getClassName()).append('.');
          stringBuffer.append(e.getMethodName()).append('(');
          // A frame without file information appends the text "null" here, which still keeps the
          // closing ')' as the last character.
          stringBuffer.append(e.getFileName()).append(':');
          stringBuffer.append(e.getLineNumber()).append(')');
          callStack[i] = stringBuffer.toString();
          // The extra char counts the line break; the tab is covered separately by
          // SYMBOLS_PER_STACK_ELEMENT, which itself counts both symbols, so the estimate runs
          // slightly high.
          reportLength += callStack[i].length() + 1; // '\n' symbol will occupy one char
        }
      }
    }
  }

  /**
   * Allows to create a dialog offering user to report that error had happened.
   * 
   * @param context {@link Context} the dialog is shown in; finished if it is an {@link Activity} and user cancels.
   * @param onClickListener {@link OnClickListener} to be notified if user chooses to submit a report
   * @return newly created dialog
   * @see OnClickListener
   * @see SendBugReportDialogListener
   */
  public static Dialog createSendReportRequestDialog(final Context context, final OnClickListener onClickListener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    // The dialog is created first and configured afterwards, so title, message and buttons are set
    // on the dialog itself, not on the builder.
    AlertDialog alertDialog = builder.create();

    // The R values stay at UNINITIALIZED until the project assigns real resource IDs; resource
    // lookups would fail before that.
    alertDialog.setTitle(R.send_bug_report_title_id);
    alertDialog.setMessage(context.getResources().getString(R.send_bug_report_question_text_id));
    alertDialog.setCancelable(true);
    alertDialog.setButton(context.getResources().getString(R.ok_text_id), onClickListener);
    // Cancel closes the owning Activity, so the user is not left on a screen whose state followed
    // an error.
    alertDialog.setButton2(context.getResources().getString(R.cancel_text_id), new OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        if (context instanceof Activity) {
          ((Activity) context).finish();
        }
      }
    });
    return alertDialog;
  }

  /**
   * Allows to send particular report to development team via e-mail.
   * 
   * @param context Android system context instance.
   * @param reportTitleResourceId ID of localized resource containing report title.
   * @return <code>boolean</code> value {@code true} if report e-mail has been challenged
   *         to be send and {@code false} otherwise.
   */
  public boolean reportViaEmail(final Context context, final int reportTitleResourceId) {
    // A zero ID is refused because it is never a valid Android resource ID.
    if ((null == context) || (0 == reportTitleResourceId)) {
      throw new IllegalArgumentException("'context' must be non-null and 'reportTitleResourceId' must be non-zero");
    }
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { REPORT_EMAIL });
    intent.putExtra(Intent.EXTRA_SUBJECT, REPORT_SUBJECT);
    intent.setType("text/plain");
    // NEW_TASK lets this work from a non-Activity context such as an Application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // for reduce amount of internal buffer expansion operations, its capacity is set to approximate value:
    final StringBuilder stringBuffer = new StringBuilder(reportLength
        + (null == callStack ? 0 : callStack.length) * SYMBOLS_PER_STACK_ELEMENT + FREE_TEXT_LENGTH);
    stringBuffer.append(REPORT_PREFIX).append(exceptionClass).append("': ").append(crashDescription).append('\n');
    // append the call stack of particular error:
    if (null != callStack) {
      for (int i = 0; i < callStack.length; ++i) {
        final String stackItem = callStack[i];
        stringBuffer.append('\t').append(stackItem).append('\n');
      }
    }
    intent.putExtra(Intent.EXTRA_TEXT, stringBuffer.toString());
    // The chooser lets the user pick the mail client; its title comes from the caller's resource.
    final Intent mailer = Intent.createChooser(intent, context.getResources().getString(reportTitleResourceId));
    final boolean result;
    // The result only tells whether the chooser was started, not whether a mail was sent.
    if (null == mailer) {
      result = false;
    } else {
      context.startActivity(mailer);
      result = true;
    }
    return result;
  }
}
