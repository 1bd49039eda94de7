/*
 * Replaces a collection's stored songs with a given list, refreshes its favourite count and the
 * shown list, then counts down the activity's pending loads.
 */
package ru.quatavia.collections;

import java.util.List;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionsTable;

class SaveCollectionSongsRunnable implements Runnable {
  final CollectionsListActivity activity;
  final Collection collection;
  final List songs;

  SaveCollectionSongsRunnable(
      CollectionsListActivity activity, Collection col, List tmpList) {
    this.activity = activity;
    this.collection = col;
    this.songs = tmpList;
  }

  public void run() {
    String songsTable = this.collection.getSongsTable();
    // Clearing first makes the insert a replacement of the old rows rather than an append to them.
    ChartSongsTable.clearChartSongs(this.activity.resolver, songsTable);
    ChartSongsTable.insertChartSongs(this.activity.resolver, songsTable, this.songs);
    CollectionsTable.setCollectionCount(
        this.activity.resolver,
        "collection_favorite",
        ChartSongsTable.countChartSongs(
            this.activity.resolver, this.collection.getSongsTable()),
        this.collection.getCollectionId());
    this.activity.reloadList();

    // loadState is shared with other tasks under lock; whichever task brings it to zero calls
    // onComplete.
    synchronized (this.activity.lock) {
      this.activity.loadState -= 1;
      if (this.activity.loadState == 0) this.activity.onComplete();
    }
  }
}
