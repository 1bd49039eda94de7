/*
 * Opens the screen for the radio station fixed at construction, through the song activity's
 * navigator; the tapped view is not used.
 */
package ru.quatavia.songs;

import android.view.View;

import ru.quatavia.stations.RadioStation;

class StationClickListener implements View.OnClickListener {
	final SongActivity activity;
	final RadioStation station;

	StationClickListener(SongActivity activity, RadioStation station) {
		this.activity = activity;
		this.station = station;
	}

	@Override
	public void onClick(View v) {
		activity.getNavigator().openRadioStation(station);
	}
}
