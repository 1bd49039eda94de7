package ru.quatavia.collections;

import ru.quatavia.R;

class AddSongProgressRunnable implements Runnable {
  final SongTextClickListener outer;

  AddSongProgressRunnable(SongTextClickListener songTextClickListener) {
    outer = songTextClickListener;
  }

  public void run() {
    this.outer.activity.showProgress(this.outer.activity.getString(R.string.add_song_waiting));
  }
}
