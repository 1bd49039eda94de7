/*
 * Replaces the whole songs table of a favorite collection with the given list and stores the
 * resulting row count in collection_favorite. It then reloads the activity's list and ends its
 * progress.
 */
package ru.quatavia.collections;

import java.util.List;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionsTable;

class SaveFavoriteCollectionRunnable implements Runnable {
  final CollectionActivity activity;
  final Collection collection;
  final List songs;

  SaveFavoriteCollectionRunnable(CollectionActivity activity, Collection aCol, List aList) {
    this.activity = activity;
    this.collection = aCol;
    this.songs = aList;
  }

  public void run() {
    String songsTable = this.collection.getSongsTable();
    // Clearing before inserting makes this a full overwrite; an empty list leaves the table empty
    // and stores a count of 0.
    ChartSongsTable.clearChartSongs(this.activity.resolver, songsTable);
    ChartSongsTable.insertChartSongs(this.activity.resolver, songsTable, this.songs);

    CollectionsTable.setCollectionCount(
        this.activity.resolver,
        "collection_favorite",
        ChartSongsTable.countChartSongs(this.activity.resolver, this.collection.getSongsTable()),
        this.collection.getCollectionId());

    this.activity.reloadList();

    this.activity.onComplete();
  }
}
