/*
 * Turns a tap on a link into an ACTION_VIEW intent for the URI that the tapped TextView displays.
 * It is started from the stored context, so the system picks the app that handles the URI.
 */
package ru.quatavia;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens the address that the tapped link shows.
 */
class AboutLinkListener implements View.OnClickListener {
	final AboutActivity activity;
	final Context context;

	AboutLinkListener(AboutActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((TextView) v).getText().toString())));
	}
}
