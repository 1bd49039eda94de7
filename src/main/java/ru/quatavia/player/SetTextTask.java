/*
 * Puts the given text into the activity's title view.
 */
package ru.quatavia.player;

class SetTextTask implements Runnable {
    final PlayerActivity activity;
    final String text;
	
	SetTextTask(PlayerActivity a, String text) {
		this.activity = a;
		this.text = text;
	}

	public void run() {
		this.activity.titleText.setText(this.text);
	}
}
