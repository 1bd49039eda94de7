/*
 * Handles the add-to-collection tap on a song screen. It asks the shared AuthManager whether a
 * login is required and opens the collections screen for the activity's current song only when no
 * login was requested.
 */
package ru.quatavia.songs;

import android.content.Context;
import android.view.View;

import ru.quatavia.settings.AuthManager;

class AddToCollectionClickListener implements View.OnClickListener {
	final SongActivity activity;
	final Context context;
	
	AddToCollectionClickListener(SongActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		final AuthManager account = AuthManager.getInstance();
		final boolean loginRequested = account.requireLogin(context, activity.getNavigator(), 0);
		if (!loginRequested) {
			activity.getNavigator().openCollectionsForSong(activity.song);
		}
	}
}
