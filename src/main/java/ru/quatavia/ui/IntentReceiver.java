/*
 * Forwards every broadcast it receives to the owning activity's onPlayerResult. Which intents
 * arrive depends on the filter used when registering it.
 */
package ru.quatavia.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class IntentReceiver extends BroadcastReceiver {

    final AbstractActivity activity;

    IntentReceiver(AbstractActivity act) {
        super();
        activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.onPlayerResult(intent);
    }
}
