/*
 * Toggles playback for one song row on the artist screen. Tapping the playing song stops it;
 * tapping any other song plays the whole list starting from that song.
 */
package ru.quatavia.artists;

import android.view.View;

import java.util.ArrayList;

import ru.quatavia.R;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

class ArtistSongPlayClickListener implements View.OnClickListener {

    final ArtistActivity activity;

    ArtistSongPlayClickListener(final ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final Song target = (Song) v.getTag();
        // Songs are matched by content id, not by object identity, because the tagged Song is
        // newly created from the cursor on each bind.
        if (Song.playingSong != null && target.getContentId() == Song.playingSong.getContentId()) {
            Song.playingSong = null;
            activity.playButton.setImageResource(R.drawable.list_button_onair_play);
            activity.stopPlayer();
        } else {
            Song.playingSong = target;
            activity.playButton.setImageResource(R.drawable.list_button_onair_pause);
            // The artist list is refilled from the displayed rows so the player can continue
            // through the artist's other songs after the target.
            ArrayList<Song> songs = SongsList.fromCursor(activity.adapter.getCursor());
            activity.artist.attachResolver(activity.resolver);
            activity.artist.clear();
            activity.artist.addAll(songs);
            PlaybackController player = PlaybackController.getInstance();
            player.setList(activity.artist);
            player.setIndex(SongsList.indexOfSong(songs, target));
            activity.startPlayer(player.getItem());
        }
        // The refresh lets the adapter redraw the play and pause icons for the new playing song.
        activity.refresh();
    }
}
