/*
 * Toggles live playback of the activity's station from its play button. Each tap first clears the
 * playing song and refreshes the list. If this station is already current, it is cleared, the play
 * icon shows and the player stops. Otherwise it becomes current, the pause icon shows, and the
 * player starts on a list of all stored stations at this station's index.
 */
package ru.quatavia.stations;

import android.view.View;
import android.widget.ImageView;

import ru.quatavia.R;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;

class StationToggleListener implements android.view.View.OnClickListener {
    final RadioStationActivity activity;

    StationToggleListener(RadioStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Song.playingSong = null;
        activity.refresh();
        ImageView button = (ImageView) view;
        // Stations are matched by id, so a different object for the same station still counts as
        // playing.
        if (RadioStation.current != null && activity.station.getStationId() == RadioStation.current.getStationId()) {
            RadioStation.current = null;
            button.setImageResource(R.drawable.list_button_onair_play);
            activity.stopPlayer();
            return;
        }
        RadioStation.current = activity.station;
        button.setImageResource(R.drawable.list_button_onair_pause);
        PlaybackController control = PlaybackController.getInstance();
        StationList stations = new StationList();
        // The player gets the whole stored station list with its revision, and the index is looked
        // up in the same table so the two agree.
        stations.addAll(StationsTable.getAllStations(activity.resolver, "stations"));
        stations.setRevision(RevisionDb.getRevision(activity.resolver, "stations"));
        control.setList(stations);
        control.setIndex(StationsTable.getStationIndex(activity.resolver, "stations", activity.station.getStationId()));
        activity.startPlayer(control.getItem());
    }
}
