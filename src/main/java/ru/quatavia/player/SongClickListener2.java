package ru.quatavia.player;

import android.view.View;

import ru.quatavia.songs.Song;

/**
 * On click, passes its song to the activity's song handler.
 */
class SongClickListener2 implements View.OnClickListener {
	final PlayerActivity activity;
	final Song song;

	SongClickListener2(PlayerActivity a, Song song) {
		this.activity = a;
		this.song = song;
	}
	
	public void onClick(View v) {
		this.activity.getSongHandler().handleSong(this.song);
	}
}
