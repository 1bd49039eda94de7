/*
 * Handles the header play button on the artist screen, toggling between stopping any playback and
 * playing every listed song from the first one.
 */
package ru.quatavia.artists;

import android.view.View;
import android.widget.ImageView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

class ArtistPlayButtonListener implements View.OnClickListener {

    final ArtistActivity activity;

    ArtistPlayButtonListener(final ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        ImageView button = (ImageView) v;
        // Any playing song is stopped, even one by another artist. With no rows shown, nothing
        // starts.
        if (Song.playingSong != null) {
            Song.playingSong = null;
            button.setImageResource(R.drawable.list_button_onair_play);
            activity.stopPlayer();
        } else if (activity.adapter.getCursor().getCount() > 0) {
            activity.playButton.setImageResource(R.drawable.list_button_onair_pause);
            // The artist's own list is replaced with the rows now shown, so the player's list and
            // index match the screen.
            List<Song> songs = SongsList.fromCursor(activity.adapter.getCursor());
            activity.artist.attachResolver(activity.resolver);
            activity.artist.clear();
            activity.artist.addAll(songs);
            PlaybackController player = PlaybackController.getInstance();
            player.setList(activity.artist);
            Song.playingSong = songs.get(0);
            // The index is looked up with indexOfSong rather than assumed to be 0, using the same
            // first song that is marked as playing.
            player.setIndex(SongsList.indexOfSong(songs, Song.playingSong));
            activity.startPlayer(player.getItem());
        }
        // The refresh runs in both branches so row icons follow the new Song.playingSong.
        activity.refresh();
    }
}
