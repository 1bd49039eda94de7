/*
 * Opens the station screen through the air activity's navigator for the station fixed at
 * construction, whichever view was clicked.
 */
package ru.quatavia.programs;

import android.view.View;
import android.view.View.OnClickListener;

import ru.quatavia.stations.RadioStation;

class StationClickListener implements OnClickListener {

    final RadioStation station;
    final AirActivity activity;

    StationClickListener(AirActivity activity, RadioStation station) {
        this.activity = activity;
        this.station = station;
    }

    @Override
    public void onClick(View v) {

        activity.getNavigator().openRadioStation(station);
    }

}
