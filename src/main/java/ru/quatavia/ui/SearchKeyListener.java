/*
 * Handles keys in the search field on key up. Enter runs the activity's search. Back closes the
 * search bar and restores the normal action bar.
 */
package ru.quatavia.ui;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {

    final AbstractSearchListActivity activity;

    SearchKeyListener(AbstractSearchListActivity act) {
        activity = act;
    }

    public boolean onKey(View v, int code, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (code == KeyEvent.KEYCODE_ENTER) {
                activity.search();
                return true;
            }
            else if (code == KeyEvent.KEYCODE_BACK) {
                // Reverses SearchToggleListener. It shows the divider, sub bar and banner again,
                // clears the query and the text, hides the keyboard, and then queues a list reload
                // through SearchResetRunnable.
                activity.actionBarDivider.setVisibility(View.VISIBLE);
                activity.searchText.setVisibility(View.GONE);
                activity.searchBarVisible = false;
                activity.actionBarSub.setVisibility(View.VISIBLE);
                activity.searchQuery = null;
                activity.searchText.setText("");
                activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.searchText.getWindowToken(), 0);
                activity.banner.setVisibility(View.VISIBLE);
                activity.runOnUiThread(new SearchResetRunnable(this));
                return true;
            }
        }
        // Key-down events and other keys pass through unconsumed.
        return false;
    }

}
