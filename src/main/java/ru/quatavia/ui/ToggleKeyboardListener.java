/*
 * Toggles the soft keyboard on click. It calls the activity's inputMethodManager directly, so that
 * field must be set first.
 */
package ru.quatavia.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ToggleKeyboardListener implements View.OnClickListener {

    final AbstractSearchListActivity activity;

    ToggleKeyboardListener(AbstractSearchListActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

}
