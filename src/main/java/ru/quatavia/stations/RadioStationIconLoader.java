/*
 * Starts an icon download for a station id and size through one StationIconRequest, created on
 * first use and reused, reporting to the given callback.
 */
package ru.quatavia.stations;

import android.content.Context;

import ru.quatavia.download.ResponseCallback;

public class RadioStationIconLoader {

    StationIconRequest task;
    
    public void load(ResponseCallback cb, Context context, int id, int size) {
        if (task == null) {
            task = new StationIconRequest(this);
        }
        task.setCallback(cb);
        task.setup(context, id, size);
        task.start();
    }
    
}
