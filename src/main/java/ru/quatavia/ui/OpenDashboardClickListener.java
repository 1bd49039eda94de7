package ru.quatavia.ui;

import android.view.View;

/**
 * Opens the dashboard through the navigator and ignores the clicked view.
 */
class OpenDashboardClickListener implements View.OnClickListener {

    final AbstractActivity activity;

    OpenDashboardClickListener(AbstractActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.getNavigator().openDashboard();
    }
}
