/*
 * Shows an alert titled with the exception text resource. Its message is the error's toString, and
 * its neutral close button only cancels the dialog.
 */
package ru.quatavia.player;

import android.app.AlertDialog;

import ru.quatavia.R;

class ShowExceptionTask implements Runnable {
    final PlayerActivity activity;
	
	final Throwable error;

	ShowExceptionTask(PlayerActivity a, Throwable error) {
		this.activity = a;
		this.error = error;
	}
	
	public void run() {
		new AlertDialog.Builder(this.activity)
			.setTitle(R.string.text_exception)
			.setMessage(this.error.toString())
			.setNeutralButton(R.string.button_close, new DialogCancelListener(this))
			.show();
	}
	
}
