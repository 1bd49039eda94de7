/*
 * When tapped, passes the song shown by the owning activity to that activity's shareSong method.
 */
package ru.quatavia.songs;

import android.view.View;

class ShareClickListener implements View.OnClickListener {
	final SongActivity activity;
	
	ShareClickListener(SongActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.shareSong(activity.song);
	}
}
