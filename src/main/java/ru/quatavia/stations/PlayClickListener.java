/*
 * Toggles playback from a row's play button, whose tag holds the row's station. A station other
 * than the current one becomes current, and the player gets the whole visible list and that
 * station's index; clicking the current station clears it and stops the player. Either way the
 * list is refreshed so play and pause images update.
 */
package ru.quatavia.stations;

import android.view.View;

import java.util.List;

import ru.quatavia.player.PlaybackController;

class PlayClickListener implements View.OnClickListener {
    final RadioStationsListActivity activity;

    PlayClickListener(RadioStationsListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        RadioStation rs = (RadioStation) v.getTag();
        if (RadioStation.current == null
                || (rs.getStationId() != RadioStation.current.getStationId())) {
            RadioStation.current = rs;

            // build list
            List stations = StationList.stationsFromCursor(activity.adapter.getCursor());
            StationList sl = new StationList();
            sl.addAll(stations);
            sl.setRevision(activity.stationsLoader.getRevision());

            PlaybackController pc = PlaybackController.getInstance();
            pc.setList(sl);
            // The index is looked up in the same list the player was given, so position and list
            // stay aligned.
            int index = StationList.indexOfStation(stations, rs);
            pc.setIndex(index);
            activity.startPlayer(pc.getItem());
        } else {
            RadioStation.current = null;
            activity.stopPlayer();
        }
        activity.refresh();
    }
}
