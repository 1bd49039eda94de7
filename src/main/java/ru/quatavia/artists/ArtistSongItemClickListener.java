/*
 * Opens a song's detail screen from a tapped row, passing the artist loaded with every song
 * currently listed.
 */
package ru.quatavia.artists;

import android.view.View;

import java.util.ArrayList;

import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

class ArtistSongItemClickListener implements View.OnClickListener {

    final ArtistActivity activity;

    ArtistSongItemClickListener(final ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        // The artist is reloaded from the cursor first, so the navigator gets the full list as
        // displayed, not only the tapped song.
        ArrayList<Song> songs = SongsList.fromCursor(activity.adapter.getCursor());
        activity.artist.attachResolver(activity.resolver);
        activity.artist.clear();
        activity.artist.addAll(songs);
        final Song song = (Song) v.getTag();
        activity.getNavigator().openSong(song, activity.artist, activity.artist.getKey());
    }
}
