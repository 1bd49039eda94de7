/*
 * Saves the revision, inserts the airs into the table named by the activity's current program key,
 * then has the activity reload its list and run onComplete.
 */
package ru.quatavia.programs;

import java.util.List;

import ru.quatavia.db.AirsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;

class ProgramSaveRunnable implements Runnable {

    final ProgramActivity activity;
    final Revision revision;
    final List airs;

    ProgramSaveRunnable(ProgramActivity activity, Revision revision, List airs) {
        this.activity = activity;
        this.revision = revision;
        this.airs = airs;
    }

    @Override
    public void run() {
        String key = activity.program.getKey();

        RevisionDb.saveRevision(activity.resolver, revision);
        AirsTable.insertAirs(activity.resolver, key, airs);

        // The reload comes after the inserts, so the new rows are visible to it.
        activity.reloadList();
        activity.onComplete();
    }
}
