/*
 * Shared contract for the actions that BundleParser builds from an activity's launch extras.
 */
package com.miletec.lcauldron.util.tech.activity;

import android.app.Activity;

public interface ActivityAction {

    void perform();

    void closeCurrent();

    Activity getHost();
}
