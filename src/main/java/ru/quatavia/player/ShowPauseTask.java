/*
 * Switches the play button to the pause image and puts the activity into its playing display.
 */
package ru.quatavia.player;

import ru.quatavia.R;

class ShowPauseTask implements Runnable {
    final PlayerActivity activity;
	
	ShowPauseTask(PlayerActivity a) {
		this.activity = a;
	}
	
	public void run() {
		this.activity.playButton.setImageResource(R.drawable.player_button_pause);
		this.activity.showPlaying();
	}
}
