/*
 * Starts activities from one held Activity. The given Bundle replaces the Intent's extras,
 * optional Intent flags are added, and then startActivity is called.
 */
package ru.quatavia.mediator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityLauncher {
    private final Activity activity;


    public ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    protected void launchActivity(Class activityClass, Bundle extras) {
        Intent intent = new Intent(activity, activityClass);
        intent.replaceExtras(extras);
        activity.startActivity(intent);
    }

    /**
     * addFlags ORs the flags into any the Intent already carries rather than replacing them.
     */
    protected void launchActivityWithFlags(Class activityClass, Bundle extras, int flags) {
        Intent intent = new Intent(activity, activityClass);
        intent.replaceExtras(extras);
        intent.addFlags(flags);
        activity.startActivity(intent);
    }
}
