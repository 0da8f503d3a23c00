/*
 * Action for a root activity: perform launches the stored child class marked as started from a
 * child, so the child's parsed action becomes an ActivityCloser.
 */
package com.miletec.lcauldron.util.tech.activity;

import android.app.Activity;
import android.content.Intent;

public final class ActivityStarter implements ActivityAction {

    private final Activity parent;
    private final Class childClass;

    public ActivityStarter(Activity parent, Class childClass) {
        this.parent = parent;
        this.childClass = childClass;
    }

    @Override
    public Activity getHost() {
        return parent;
    }

    @Override
    public void perform() {
        // If the host or the class is null, nothing starts.
        if (parent != null && childClass != null) {
            Intent intent = new Intent(parent, childClass);
            intent.putExtra(ActivityMessages.STARTED_FROM, ActivityMessages.STARTED_FROM_CHILD);
            // The request code reuses RESULT_PARENT_CLOSE, which is 0.
            parent.startActivityForResult(intent, ActivityMessages.RESULT_PARENT_CLOSE);
        }
    }

    @Override
    public void closeCurrent() {
        // Finishes the host without setting a result.
        if (parent != null) {
            parent.finish();
        }
    }
}
