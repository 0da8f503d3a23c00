/*
 * Reads an activity's launch extras and picks its action: STARTED_FROM_CHILD yields an
 * ActivityCloser, and STARTED_FROM_ROOT yields an ActivityStarter for the class stored under
 * CHILD_CLASS_TO_SPAWN.
 */
package com.miletec.lcauldron.util.tech.activity;

import android.app.Activity;
import android.os.Bundle;

public final class BundleParser {

    private BundleParser() {
    }

    public static ActivityAction extractAction (Activity bundleOwner, Bundle data) {
        // With the key absent this returns 0, so the root branch is taken; a null bundle throws
        // here.
        int startedFrom = data.getInt(ActivityMessages.STARTED_FROM);

        ActivityAction action;

        switch (startedFrom) {
            case ActivityMessages.STARTED_FROM_CHILD:
                action = new ActivityCloser(bundleOwner);
                break;
            case ActivityMessages.STARTED_FROM_ROOT:
                Object object = data.get(ActivityMessages.CHILD_CLASS_TO_SPAWN);
                // A missing entry also fails this test, so a root launch without a child class
                // throws.
                if (object instanceof Class) {
                    Class childActivityClassName = (Class) object;
                    action = new ActivityStarter(bundleOwner, childActivityClassName);
                } else {
                    throw new RuntimeException("came object of class differs from 'Class'");
                }
                break;
            default:
                // Any other value, such as 2, is rejected.
                throw new RuntimeException("illegal 'started from' message:" + startedFrom);
        }

        return action;
    }
}
