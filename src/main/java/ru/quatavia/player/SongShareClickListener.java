/*
 * Hands the song fixed at construction, not one read from the clicked view, to the player
 * activity's shareSong.
 */
package ru.quatavia.player;

import android.view.View;

import ru.quatavia.songs.Song;

/**
 * Shares the song on air.
 */
class SongShareClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	final Song song;

	SongShareClickListener(PlayerActivity activity, Song song) {
		this.activity = activity;
		this.song = song;
	}

	@Override
	public void onClick(View v) {
		activity.shareSong(song);
	}
}
