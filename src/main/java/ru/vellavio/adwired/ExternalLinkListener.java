package ru.vellavio.adwired;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens a banner page's link in the browser once the user confirms.
 */
class ExternalLinkListener implements DialogInterface.OnClickListener {
    final AdPageClient client;
    private final String url;

    ExternalLinkListener(AdPageClient client, String url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        client.banner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
