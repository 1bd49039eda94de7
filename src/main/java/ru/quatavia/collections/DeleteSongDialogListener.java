/*
 * Confirm handler for removing a song. It cancels the dialog, posts the waiting progress to the UI
 * thread and then asks the activity's collection to remove the song.
 */
package ru.quatavia.collections;

import android.content.DialogInterface;

import ru.quatavia.songs.Song;

class DeleteSongDialogListener implements DialogInterface.OnClickListener {
  final CollectionActivity activity;
  final Song song;

  DeleteSongDialogListener(CollectionActivity activity, Song aSong) {
    this.activity = activity;
    this.song = aSong;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();

    this.activity.runOnUiThread(new DeleteSongWaitingRunnable(this));
    this.activity.collection.removeSong(this.song);
  }
}
