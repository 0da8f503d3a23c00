package com.miletec.framework.util.tech.report;

/**
 * Class where project-specific information is placed.
 */
public final class ProjectContext {
  /** Represents base value of variables which values may be adjusted to reflect context. */
  static final int UNINITIALIZED = -1;

  /**
   * Class {@code R} which mimics what Android 'android' plugin does to its internal values.
   * Container for specific resource identities.
   */
  public static final class R {
    /** ID of resource to be used as dialog title for send bug report dialog. */
    public static int send_bug_report_title_id = UNINITIALIZED;
    /** ID of resource to be used as question text in send bug report dialog. */
    public static int send_bug_report_question_text_id = UNINITIALIZED;
    /** ID of resource to be used as confirm button text for send bug report dialog. */
    public static int ok_text_id = UNINITIALIZED;
    /** ID of resource to be used as cancel button text for send bug report dialog. */
    public static int cancel_text_id = UNINITIALIZED;
  }
}
