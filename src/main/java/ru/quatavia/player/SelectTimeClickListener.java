package ru.quatavia.player;

import android.view.View;

/**
 * Opens the station's archive to pick a time.
 */
class SelectTimeClickListener implements View.OnClickListener {
	final PlayerActivity activity;

	SelectTimeClickListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openStationOptions();
	}
}
