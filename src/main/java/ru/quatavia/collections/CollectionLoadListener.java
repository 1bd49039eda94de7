/*
 * Receives the load callbacks for one program's airs and stores the results through the activity's
 * content resolver. A changed revision clears the stored airs. A loaded page saves the revision
 * and the airs, then ends the progress and starts the program. Unchanged or failed loads only end
 * the progress.
 */
package ru.quatavia.collections;

import java.util.List;

import ru.quatavia.db.AirsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.DataListener;
import ru.quatavia.model.Revision;
import ru.quatavia.programs.Program;

class CollectionLoadListener implements DataListener {
  final CollectionsListActivity activity;
  Program program;

  public CollectionLoadListener(CollectionsListActivity activity, Program program) {
    this.activity = activity;
    this.program = program;
  }

  /**
   * The revision is saved before the airs, and onComplete runs before playProgram, so progress is
   * dismissed before playback starts.
   */
  public void onPageLoaded(List airs, Revision rev) {
    String key = program.getKey();

    RevisionDb.saveRevision(this.activity.resolver, rev);
    AirsTable.insertAirs(this.activity.resolver, key, airs);
    this.activity.onComplete();
    this.activity.playProgram(this.program);
  }

  /**
   * The cached airs for this program's key are cleared before the new revision is saved, so airs
   * stored under the old revision are dropped.
   */
  public void onRevisionChanged(Revision newRevision) {
    String key = this.program.getKey();
    AirsTable.clearAirs(this.activity.resolver, key);
    RevisionDb.saveRevision(this.activity.resolver, newRevision);
  }

  public void onRevisionUnchanged() {
    this.activity.onComplete();
  }

  public void onLoadFailed() {
    this.activity.onComplete();
  }
}
