/*
 * Toggles playback of a tapped song. Each tap first clears the current station and refreshes the
 * list. A tap on the song that is already playing stops the player. Any other tap makes that song
 * the playing one, loads the adapter's songs into the station and starts the player at that song's
 * position.
 */
package ru.quatavia.stations;

import android.view.View;

import java.util.ArrayList;

import ru.quatavia.R;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

class SongToggleListener implements android.view.View.OnClickListener {
    final RadioStationActivity activity;

    SongToggleListener(RadioStationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Station and song playback are held in separate statics, so starting a song drops the
        // station and resets the top item to its play icon.
        RadioStation.current = null;
        activity.refresh();
        activity.top_item_list_play.setImageResource(R.drawable.list_button_onair_play);
        Song song = (Song) view.getTag();
        // Songs are compared by content id, not by identity, so a new Song object for the same
        // track still counts as playing.
        if (Song.playingSong != null && song.getContentId() == Song.playingSong.getContentId()) {
            Song.playingSong = null;
            activity.stopPlayer();
            return;
        }
        Song.playingSong = song;
        PlaybackController control = PlaybackController.getInstance();
        ArrayList list = SongsList.fromCursor(activity.adapter.getCursor());
        activity.station.attachResolver(activity.resolver);
        activity.station.clear();
        activity.station.addAll(list);
        control.setList(activity.station);
        // The index comes from the same list that was just loaded into the station, so it points
        // at the tapped song.
        control.setIndex(SongsList.indexOfSong(list, song));
        activity.startPlayer(control.getItem());
    }
}
