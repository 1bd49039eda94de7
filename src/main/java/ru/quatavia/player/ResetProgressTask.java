/*
 * Sets the activity's seek bar back to zero, and skips this when the bar is null.
 */
package ru.quatavia.player;

class ResetProgressTask implements Runnable {
    final PlayerActivity activity;
	
	ResetProgressTask(PlayerActivity a) {
		this.activity = a;
	}

	public void run() {
		if (this.activity.seekBar != null) {
			this.activity.seekBar.setProgress(0);
		}
	}
}
