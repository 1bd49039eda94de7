/*
 * Pushes one progress snapshot to the player screen: title, subtitle, time text, and a seek bar
 * position derived from the shared playback position.
 */
package ru.quatavia.player;

import android.util.Log;

class UpdateSeekTask implements Runnable {
    final PlayerActivity activity;
	final String timeText;
	final String title;
	final String subtitle;
	
	UpdateSeekTask(PlayerActivity a, String timeText, String title, String subtitle) {
		this.activity = a;
		this.timeText = timeText;
		this.title = title;
		this.subtitle = subtitle;
	}

	public void run() {
		Log.d("FORMAT", timeText);
		// A null title is shown as empty text, while the subtitle is passed on as given.
		this.activity.titleText.setText(title != null ? title : "");
		this.activity.subtitleText.setText(subtitle);
		this.activity.endTimeView.setText(timeText);
        // Progress is position in seconds divided by timeScale. For example, 90,000 ms with a
        // step of 5 gives 18.
        this.activity.seekBar.setProgress((int) (PlaybackController.position / (1000.0F * this.activity.timeScale )));
        Log.d("123","updateSeek():"+PlaybackController.position);
	}
}
