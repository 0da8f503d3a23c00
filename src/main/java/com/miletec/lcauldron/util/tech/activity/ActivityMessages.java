/*
 * Extra keys, launch origins and result codes shared by the starter, closer and parser.
 */
package com.miletec.lcauldron.util.tech.activity;

public final class ActivityMessages {

    /**
     * Equals zero, which Bundle.getInt returns for an absent key.
     */
    public static final int STARTED_FROM_ROOT = 0;
    public static final int STARTED_FROM_CHILD = 1;
    public static final String STARTED_FROM = "STARTED_FROM";
    public static final String CHILD_CLASS_TO_SPAWN = "CHILD_ACTIVITY_CLASS";
    public static final int RESULT_PARENT_CLOSE = 0;
    public static final int RESULT_CHILD_CLOSE = 1;
}
