package ru.quatavia.ui;

import android.view.View;

/**
 * Opens the player through the navigator and ignores the clicked view.
 */
class OpenPlayerClickListener implements View.OnClickListener {

    final AbstractActivity activity;

    OpenPlayerClickListener(AbstractActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.getNavigator().openPlayer();
    }
}
