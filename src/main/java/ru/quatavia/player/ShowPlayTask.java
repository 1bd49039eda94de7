/*
 * Switches the play button to the play image and puts the activity into its stopped display.
 */
package ru.quatavia.player;

import ru.quatavia.R;

class ShowPlayTask implements Runnable {
    final PlayerActivity activity;
	
	ShowPlayTask(PlayerActivity a) {
		this.activity = a;
	}
	
	public void run() {
		this.activity.playButton.setImageResource(R.drawable.player_button_play);
		this.activity.showStopped();
	}
	
}
