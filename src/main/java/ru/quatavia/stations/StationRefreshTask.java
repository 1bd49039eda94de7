/*
 * A timer task that reloads the activity's station revision each time it fires.
 */
package ru.quatavia.stations;

import java.util.TimerTask;

class StationRefreshTask extends TimerTask {
    final RadioStationActivity activity;

    StationRefreshTask(RadioStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.station.loadRevision();
    }
}
