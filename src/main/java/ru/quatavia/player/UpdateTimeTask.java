/*
 * Timer task fired every second by the progress timer to recompute the playback position.
 */
package ru.quatavia.player;

import java.util.TimerTask;

class UpdateTimeTask extends TimerTask {
	
	final PlaybackController player;

	UpdateTimeTask(PlaybackController p) {
		super();
		this.player = p;
	}

	@Override
	public void run() {
		this.player.updatePosition();
	}
	
}
