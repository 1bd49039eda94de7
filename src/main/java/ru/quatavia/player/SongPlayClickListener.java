/*
 * Click handler bound to one song: any click on the view starts the activity's player with that
 * song.
 */
package ru.quatavia.player;

import android.view.View;

import ru.quatavia.songs.Song;

class SongPlayClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	final Song song;

	SongPlayClickListener(PlayerActivity a, Song song) {
		this.activity = a;
		this.song = song;
	}
	
	public void onClick(View v) {
		this.activity.startPlayer(this.song);
	}
}
