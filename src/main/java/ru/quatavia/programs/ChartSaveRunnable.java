/*
 * Stores a loaded page of chart programs: it saves the revision, inserts the programs into
 * "chartprograms", then has the activity reload its list and run onComplete.
 */
package ru.quatavia.programs;

import java.util.List;

import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;

class ChartSaveRunnable implements Runnable {

    final ProgramsListActivity activity;
    final Revision revision;
    final List programs;

    ChartSaveRunnable(ProgramsListActivity activity, Revision revision, List programs) {
        this.activity = activity;
        this.revision = revision;
        this.programs = programs;
    }

    @Override
    public void run() {
        RevisionDb.saveRevision(activity.resolver, revision);
        CollectionDao.insertAll(activity.resolver, "chartprograms", programs);
        // The reload comes after both writes, so the list query sees the new rows.
        activity.reloadList();
        activity.onComplete();
    }
}
