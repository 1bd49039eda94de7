package ru.quatavia.player;

import android.view.View;

import ru.quatavia.songs.Song;

/**
 * Opens the rhythm collections to add the song on air to one.
 */
class SongRhythmClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	final Song song;

	SongRhythmClickListener(PlayerActivity activity, Song song) {
		this.activity = activity;
		this.song = song;
	}

	@Override
	public void onClick(View v) {
		activity.getNavigator().openRhythmForSong(song);
	}
}
