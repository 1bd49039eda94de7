/*
 * Opens the rhythm screen for the song currently shown by the owning song activity.
 */
package ru.quatavia.songs;

import android.view.View;

class RhythmClickListener implements View.OnClickListener {
	final SongActivity activity;
	
	RhythmClickListener(SongActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.getNavigator().openRhythmForSong(activity.song);
	}
}
