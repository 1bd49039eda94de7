package ru.quatavia.ui;

import android.view.View;

/**
 * Delegates to the navigator's secondary action and ignores the clicked view.
 */
class SecondaryClickListener implements View.OnClickListener {

    final AbstractActivity activity;

    SecondaryClickListener(AbstractActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.getNavigator().openDashboard();
    }
}
