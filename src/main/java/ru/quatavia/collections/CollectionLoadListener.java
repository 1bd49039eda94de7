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

  public void onPageLoaded(List songs, Revision rev) {
    String url = program.getKey();

    RevisionDb.saveRevision(this.activity.resolver, rev);
    AirsTable.insertAirs(this.activity.resolver, url, songs);
    this.activity.onComplete();
    this.activity.playProgram(this.program);
  }

  public void onRevisionChanged(Revision newRevision) {
    String url = this.program.getKey();
    AirsTable.clearAirs(this.activity.resolver, url);
    RevisionDb.saveRevision(this.activity.resolver, newRevision);
  }

  public void onRevisionUnchanged() {
    this.activity.onComplete();
  }

  public void onLoadFailed() {
    this.activity.onComplete();
  }
}
