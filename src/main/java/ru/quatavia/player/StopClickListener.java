package ru.quatavia.player;

import android.view.View;

/**
 * Forwards any click on its view to the activity's stopPlayback().
 */
class StopClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	
	StopClickListener(PlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.stopPlayback();
	}

}
