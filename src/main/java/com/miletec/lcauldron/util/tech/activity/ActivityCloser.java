/*
 * Action for an activity that another activity launched: both operations finish the held activity
 * and differ only in the result code sent back.
 */
package com.miletec.lcauldron.util.tech.activity;

import android.app.Activity;

public final class ActivityCloser implements ActivityAction {

    private final Activity currentActivity;

    public ActivityCloser(Activity victim) {
        currentActivity = victim;
    }

    @Override
    public void closeCurrent() {
        // A null activity turns both calls into no-ops.
        if (currentActivity != null) {
            currentActivity.setResult(ActivityMessages.RESULT_PARENT_CLOSE);
            currentActivity.finish();
        }
    }

    @Override
    public Activity getHost() {
        return currentActivity;
    }

    @Override
    public void perform() {
        if (currentActivity != null) {
            currentActivity.setResult(ActivityMessages.RESULT_CHILD_CLOSE);
            currentActivity.finish();
        }
    }
}
