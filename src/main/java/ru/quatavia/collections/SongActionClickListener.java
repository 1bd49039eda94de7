/*
 * Opens the song screen for the song tagged on the clicked view, passing the activity's current
 * collection and the name of its songs table.
 */
package ru.quatavia.collections;

import android.view.View;

import ru.quatavia.songs.Song;

class SongActionClickListener implements View.OnClickListener {
  final CollectionActivity activity;
  SongActionClickListener(CollectionActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    Song aSong = (Song) view.getTag();
    String songsTable = this.activity.collection.getSongsTable();
    this.activity.getNavigator().openSong(aSong, this.activity.collection, songsTable);
  }
}
