/*
 * Runnable that, when run, shows the progress indicator of the owning listener's activity with the
 * add-song waiting text.
 */
package ru.quatavia.collections;

import ru.quatavia.R;

class AddSongProgressRunnable implements Runnable {
  final TabItemClickListener outer;

  AddSongProgressRunnable(TabItemClickListener tabItemClickListener) {
    outer = tabItemClickListener;
  }

  public void run() {
    this.outer.activity.showProgress(this.outer.activity.getString(R.string.add_song_waiting));
  }
}
