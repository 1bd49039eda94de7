package ru.quatavia.player;

import android.view.View;

import ru.quatavia.songs.Song;

class SongClickListener3 implements View.OnClickListener {
	final PlayerActivity activity;
	final Song song;
	
	SongClickListener3(PlayerActivity activity, Song song){
		this.activity = activity;
		this.song = song;
	}
	
	@Override
	public void onClick(View view) {
		// The song goes to canPlay, and the returned boolean is not read here.
		activity.getControls().canPlay(song);
	}

}
