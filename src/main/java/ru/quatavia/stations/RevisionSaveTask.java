package ru.quatavia.stations;

import java.util.List;

import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.model.Revision;

/**
 * Runs on the UI thread. Stations are inserted before the revision is saved, and then the
 * list is shown again in its order and the completion callback runs.
 */
class RevisionSaveTask implements Runnable {
    final RadioStationsListActivity activity;
    final List stations;
    final Revision revision;
    
    RevisionSaveTask(RadioStationsListActivity activity, List stations, Revision revision) {
        this.activity = activity;
        this.stations = stations;
        this.revision = revision;
    }
    
    public void run() {
        StationsTable.insertStations(activity.resolver, "stations", stations);
        RevisionDb.saveRevision(activity.resolver, revision);
        activity.showOrder(activity.order);
        activity.onComplete();
    }
}
