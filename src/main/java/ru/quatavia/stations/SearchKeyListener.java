package ru.quatavia.stations;

import android.view.KeyEvent;
import android.view.View;

class SearchKeyListener implements View.OnKeyListener {
    
    final RadioStationsListActivity activity;
    
    SearchKeyListener(RadioStationsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Each key acts once, on release. Other keys and actions are not consumed.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            // search by enter
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed here.
                activity.search();
                return true;
            }
            // back from search
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back closes search, clears the query, shows the order
                // buttons and banner again, and reloads the ordered list.
                activity.actionBarDivider.setVisibility(View.VISIBLE);
                activity.searchText.setVisibility(View.GONE);
                activity.searchBarVisible = false;
                activity.actionBarSub.setVisibility(View.VISIBLE);
                activity.searchQuery = null;
                activity.searchText.setText("");
                activity.inputMethodManager.hideSoftInputFromWindow(
                        activity.searchText.getWindowToken(), 0);
                activity.orderByFreqButton.setVisibility(View.VISIBLE);
                activity.orderByAlphaButton.setVisibility(View.VISIBLE);
                activity.orderByRatingButton.setVisibility(View.VISIBLE);
                activity.banner.setVisibility(View.VISIBLE);
                activity.runOnUiThread(new ListOrderRestorer(this));
                return true;
            }
        }
        return false;
    }
}
