/*
 * Opens an artist's detail screen for the Artist tagged on the tapped row.
 */
package ru.quatavia.artists;

import android.view.View;

class ArtistsListDetailClickListener implements View.OnClickListener {

    final ArtistsListActivity activity;

    ArtistsListDetailClickListener(final ArtistsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Artist target = (Artist) v.getTag();
        activity.getNavigator().openArtist(target);
    }
}
