/*
 * Runnable that the rhythm collection click listener posts to the UI thread before it inserts a
 * song; it shows the add-song waiting progress.
 */
package ru.quatavia.collections;

import ru.quatavia.R;

class AddSongWaitingTask implements Runnable {
  final RhythmCollectionClickListener outer;

  AddSongWaitingTask(RhythmCollectionClickListener anOuter) {
    outer = anOuter;
  }

  public void run() {
    this.outer.activity.showProgress(this.outer.activity.getString(R.string.add_song_waiting));
  }
}
