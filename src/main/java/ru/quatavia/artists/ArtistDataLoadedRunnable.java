/*
 * Runs on the UI thread after a page of an artist's songs arrives. It stores the revision and the
 * songs in the database, then reloads the list and ends the progress display.
 */
package ru.quatavia.artists;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;

class ArtistDataLoadedRunnable implements Runnable {

    final ArtistActivity activity;
    final List items;
    final Revision revision;

    ArtistDataLoadedRunnable(final ArtistActivity activity, final List items,
                             final Revision revision) {
        this.activity = activity;
        this.items = items;
        this.revision = revision;
    }

    @Override
    public void run() {
        // A page with at least one song turns the header row into a top-item row.
        if (items != null && items.size() > 0) {
            activity.topItemLayout.setBackgroundResource(R.drawable.selector_item_top);
        }

        String key = activity.artist.getKey();
        // The revision and rows are saved before reloadList, so the reloaded list reads the newly
        // inserted songs.
        RevisionDb.saveRevision(activity.resolver, revision);
        ChartSongsTable.insertChartSongs(activity.resolver, key, items);

        activity.reloadList();
        activity.onComplete();
    }
}
