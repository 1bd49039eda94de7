/*
 * Runnable that, when run, stores the revision and then inserts the artists list through the
 * activity's resolver, and only after both writes asks the activity to reload its list and then
 * signal completion.
 */
package ru.quatavia.artists;

import java.util.List;

import ru.quatavia.db.ChartArtistsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;

class ArtistsListUpdater implements Runnable {
    final ArtistsListActivity activity;
    final Revision revision;
    final List artists;


    ArtistsListUpdater(ArtistsListActivity activity, Revision revision, List artists) {
        this.activity = activity;
        this.revision = revision;
        this.artists = artists;

    }

    @Override
    public void run() {
        RevisionDb.saveRevision(activity.resolver, revision);
        ChartArtistsTable.insertChartArtists(activity.resolver, artists);
        activity.reloadList();
        activity.onComplete();
    }
}
