package ru.quatavia.songs;

import android.content.Context;
import android.view.View;

import ru.quatavia.settings.UserAccount;

class AddToCollectionClickListener implements View.OnClickListener {
	final SongActivity activity;
	final Context context;
	
	AddToCollectionClickListener(SongActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}
	
	@Override
	public void onClick(View v) {
		final UserAccount account = UserAccount.getInstance();
		final boolean loginRequested = account.requestLoginIfNeeded(context, activity.getNavigator(), 0);
		// Adds the song only when no login was requested. Otherwise the tap ends at the login
		// prompt.
		if (!loginRequested) {
			activity.getNavigator().addToCollection(activity.song);
		}
	}
}
