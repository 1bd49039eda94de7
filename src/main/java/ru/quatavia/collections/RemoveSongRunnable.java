/*
 * Deletes a song from the songs table of the activity's collection, then reloads the list, shows
 * the given message and ends the progress. The reload comes first so the list already lacks the
 * song when the message appears.
 */
package ru.quatavia.collections;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.songs.Song;

class RemoveSongRunnable implements Runnable {
  final CollectionActivity activity;
  final Song song;
  final Integer messageId;

  RemoveSongRunnable(CollectionActivity activity, Song aSong, Integer aMessage) {
    this.activity = activity;
    this.song = aSong;
    this.messageId = aMessage;
  }

  public void run() {
    ChartSongsTable.deleteChartSong(
        this.activity.resolver, this.activity.collection.getSongsTable(), this.song);
    this.activity.reloadList();
    this.activity.showMessage(this.messageId);
    this.activity.onComplete();
  }
}
