/*
 * Puts a song text, fixed at construction, into the activity's text view when run.
 */
package ru.quatavia.songs;

class SongTextUpdater implements Runnable {
	final TextOfSongActivity activity;
	final String text;

	SongTextUpdater(TextOfSongActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		activity.text.setText(text);
	}

}
