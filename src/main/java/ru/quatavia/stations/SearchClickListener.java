package ru.quatavia.stations;

import android.view.View;

/**
 * The first click opens the search bar. Later clicks run the search.
 */
class SearchClickListener implements View.OnClickListener {

    final RadioStationsListActivity activity;
    
    SearchClickListener(RadioStationsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.enterSearchMode();
    }
    
}
