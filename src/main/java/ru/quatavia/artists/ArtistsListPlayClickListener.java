/*
 * Handles the play button on a chart artist row. It uses cached songs when they exist, and
 * otherwise downloads the artist's songs and plays them once they arrive.
 */
package ru.quatavia.artists;

import android.view.View;
import android.widget.ImageView;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.model.RevisionDbListener;
import ru.quatavia.songs.Song;

class ArtistsListPlayClickListener implements View.OnClickListener {

    final ArtistsListActivity activity;

    ArtistsListPlayClickListener(final ArtistsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        ImageView button = (ImageView) v;
        // The pause icon is set before any check, so it shows even when the tap stops playback;
        // the refresh at the end redraws rows from the real state.
        button.setImageResource(R.drawable.list_button_item_pause);
        final Artist target = (Artist) v.getTag();
        DatabaseProvider.prepare(target.getKey(), 4);
        // The local table for this artist is tried first, and the network is used only if it holds
        // no songs.
        if (target.hasNoItems()) {
            target.addAll(ChartSongsTable.getChartSongs(activity.resolver, target.getKey()));
        }
        if (target.hasNoItems()) {
            // The new loader reports to activity.dataListener, and that listener's onUpdate calls
            // playArtist once the songs are ready. The old songsLoader is replaced without being
            // detached.
            activity.songsLoader = new RevisionDbListener(1,
                                                          target.getKey(), activity.resolver, activity.dataListener,
                                                          target);
            target.setListener(activity.songsLoader);
            StringBuffer buffer = new StringBuffer()
                    .append(activity.getString(R.string.wait_loading)).append(" ").append(
                            activity.getString(R.string.downloading_songs_list));
            activity.showProgress(buffer.toString());
            target.loadRevision();
        } else {
            // Tapping an artist whose song is already playing stops playback instead of restarting
            // it.
            if (Song.playingSong != null
                && target.getName().equals(Song.playingSong.getGroupName())) {
                Song.playingSong = null;
                activity.stopPlayer();
            } else {
                activity.playArtist(target);
            }
        }
        activity.refresh();
    }
}
