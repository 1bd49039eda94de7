package ru.quatavia.player;

import android.view.View;

/**
 * Forwards any click on its view to the activity's togglePlayback().
 */
class PlayClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	
	PlayClickListener(PlayerActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		activity.togglePlayback();
	}

}
