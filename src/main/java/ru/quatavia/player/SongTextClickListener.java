/*
 * Opens the text screen through the activity's navigator for the song fixed at construction,
 * whichever view was clicked.
 */
package ru.quatavia.player;

import android.view.View;

import ru.quatavia.songs.Song;

/**
 * Opens the text of the song on air.
 */
class SongTextClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	final Song song;

	SongTextClickListener(PlayerActivity activity, Song song) {
		this.activity = activity;
		this.song = song;
	}

	@Override
	public void onClick(View v) {
		activity.getNavigator().openSongText(song);
	}
}
