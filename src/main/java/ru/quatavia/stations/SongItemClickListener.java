/*
 * On a tap of a song row, it rebuilds the station's song list from the adapter's current cursor
 * and opens the tapped song through the navigator, passing the station and its key.
 */
package ru.quatavia.stations;

import android.view.View;

import java.util.ArrayList;

import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

class SongItemClickListener implements android.view.View.OnClickListener {
    final RadioStationActivity activity;

    SongItemClickListener(RadioStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList list = SongsList.fromCursor(activity.adapter.getCursor());
        activity.station.attachResolver(activity.resolver);
        activity.station.clear();
        activity.station.addAll(list);
        // The row's tag is cast to Song, so a tag of any other type throws ClassCastException
        // after the station has already been refilled.
        Song song = (Song) view.getTag();
        activity.getNavigator().openSong(song, activity.station, activity.station.getKey());
    }
}
