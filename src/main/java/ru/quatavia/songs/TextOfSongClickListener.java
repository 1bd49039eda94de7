/*
 * Opens the lyrics screen for the song currently shown by the owning song activity.
 */
package ru.quatavia.songs;

import android.view.View;

class TextOfSongClickListener implements View.OnClickListener {
	final SongActivity activity;
	
	TextOfSongClickListener(SongActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.getNavigator().openSongText(activity.song);
	}
}
