package ru.quatavia.stations;

import android.view.View;

/**
 * The first click opens the search bar. Later clicks send the player broadcast.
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
