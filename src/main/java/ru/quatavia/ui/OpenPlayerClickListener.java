package ru.quatavia.ui;

import android.view.View;

/**
 * Delegates to the navigator's primary action and ignores the clicked view.
 */
class PrimaryClickListener implements View.OnClickListener {

    final AbstractActivity activity;

    PrimaryClickListener(AbstractActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.getNavigator().openPlayer();
    }
}
