/*
 * On a tap in the songs list, refills the activity's songsList from the adapter's current cursor
 * so the song screen receives the rows as displayed, then opens the song stored in the tapped
 * view's tag.
 */
package ru.quatavia.songs;

import android.view.View;

import java.util.ArrayList;

class SongItemClickListener implements View.OnClickListener {
	final SongsListActivity activity;
	
	SongItemClickListener(SongsListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ArrayList songs = SongsList.fromCursor(activity.adapter.getCursor());

		activity.songsList.attachResolver(activity.resolver);
		activity.songsList.clear();
		activity.songsList.addAll(songs);
		
		Song song = (Song) v.getTag();
		activity.getNavigator().openSong(song, activity.songsList, activity.songsList.getKey());
	}
}
