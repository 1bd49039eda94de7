/*
 * Close-button handler for the error dialog built by ShowExceptionTask; a click only cancels the
 * dialog, and the owner is just stored.
 */
package ru.quatavia.player;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final ShowExceptionTask owner;
	
	DialogCancelListener(ShowExceptionTask owner) {
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
