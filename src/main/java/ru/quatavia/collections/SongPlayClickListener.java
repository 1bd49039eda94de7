/*
 * Toggles playback for the tapped song. Tapping the song already in Song.playingSong, matched by
 * content id, clears it and stops the player. Any other song becomes the playing song, and the
 * controller gets the collection and that song's index. The list is refreshed in both cases.
 */
package ru.quatavia.collections;

import android.view.View;

import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

class SongPlayClickListener implements View.OnClickListener {
  final CollectionActivity activity;

  SongPlayClickListener(CollectionActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    Song aSong = (Song) view.getTag();
    if (Song.playingSong != null && aSong.getContentId() == Song.playingSong.getContentId()) {
      Song.playingSong = null;
      this.activity.stopPlayer();
    } else {
      Song.playingSong = aSong;

      PlaybackController plc = PlaybackController.getInstance();
      // The list is set before the index so the index refers to this collection, and getItem then
      // returns the tapped song.
      plc.setList(this.activity.collection);
      plc.setIndex(SongsList.indexOfSong(this.activity.collection, aSong));
      this.activity.startPlayer(plc.getItem());
    }
    this.activity.refresh();
  }
}
