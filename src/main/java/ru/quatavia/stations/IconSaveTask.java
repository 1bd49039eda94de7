/*
 * Stores a downloaded small station icon in the stations table under its station id; the list
 * activity runs it on a new background thread.
 */
package ru.quatavia.stations;

import ru.quatavia.db.StationsTable;

class IconSaveTask implements Runnable {

    final RadioStationsListActivity activity;
    final int stationId;
    final byte[] iconData;
    
    IconSaveTask(RadioStationsListActivity activity, int stationId, byte[] iconData) {
        this.activity = activity;
        this.stationId = stationId;
        this.iconData = iconData;
    }
    
    public void run() {
        StationsTable.setIconSmall(activity.resolver, "stations", stationId, iconData);
    }

}
