/*
 * Opens the artist screen for the artist fixed at construction, through the song activity's
 * navigator; the tapped view itself is not used.
 */
package ru.quatavia.songs;

import android.view.View;

import ru.quatavia.artists.Artist;

class ArtistClickListener implements View.OnClickListener {
	final SongActivity activity;
	final Artist artist;
	
	ArtistClickListener(SongActivity activity, Artist artist) {
		this.activity = activity;
		this.artist = artist;
	}
	
	@Override
	public void onClick(View v) {
		activity.getNavigator().openArtist(artist);
	}
}
