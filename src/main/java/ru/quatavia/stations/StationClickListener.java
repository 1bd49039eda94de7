/*
 * Passes the station stored as the clicked row's tag to the activity's navigator to open it.
 */
package ru.quatavia.stations;

import android.view.View;

class StationClickListener  implements View.OnClickListener {
    final RadioStationsListActivity activity;
    
    StationClickListener(RadioStationsListActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(View v) {
        RadioStation rs = (RadioStation) v.getTag();
        activity.getNavigator().openRadioStation(rs);
    }    
}
