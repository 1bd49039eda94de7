/*
 * The first click opens the search bar: it hides the action bar parts and banner, shows and
 * focuses the text field, and toggles the keyboard. While the bar is open, a click instead submits
 * the current query to the search helper.
 */
package ru.quatavia.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchToggleListener implements View.OnClickListener {

    final AbstractSearchListActivity activity;

    SearchToggleListener(AbstractSearchListActivity act) {
        activity = act;
    }

    public void onClick(View v) {
        activity.actionBarDivider.setVisibility(View.GONE);
        activity.banner.setVisibility(View.GONE);
        if (!activity.searchBarVisible) {
            activity.searchText.setVisibility(View.VISIBLE);
            activity.searchBarVisible = true;
            activity.actionBarSub.setVisibility(View.GONE);
            activity.searchText.requestFocus();
            // The keyboard toggle is skipped when the activity has no input method manager.
            if (activity.inputMethodManager != null) {
                activity.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }
        else {
            activity.searchHelper.search(activity.searchQuery);
        }
    }
}
