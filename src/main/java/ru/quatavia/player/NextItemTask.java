/*
 * Timer task armed by scheduleUpdate that moves the controller on to the next item when it fires.
 */
package ru.quatavia.player;

import java.util.TimerTask;

class NextItemTask extends TimerTask {
	
	final PlaybackController player;

	NextItemTask(PlaybackController p) {
		super();
		this.player = p;
	}

	@Override
	public void run() {
		this.player.skipNext();
	}
	
}
