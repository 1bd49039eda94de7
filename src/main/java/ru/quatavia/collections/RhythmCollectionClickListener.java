/*
 * Handles a tap on a rhythm collection row whose view tag is the Collection. With no song waiting
 * to be added, it loads the collection's stored songs into the object and opens it. With a song
 * waiting, it rejects a song already present, matched by content id and position. Otherwise it
 * shows progress, inserts the song, writes the new song count to the collection_rhythm row and
 * finishes the activity.
 */
package ru.quatavia.collections;

import android.view.View;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.utils.DialogUtils;

class RhythmCollectionClickListener implements View.OnClickListener {
  final RhythmActivity activity;

  RhythmCollectionClickListener(RhythmActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    Collection aCol = (Collection) view.getTag();
    if (this.activity.addingSong == null) {
      aCol.addAll(ChartSongsTable.getChartSongs(this.activity.resolver, aCol.getSongsTable()));
      this.activity.getNavigator().openRhythmCollection(aCol);
    } else {
      if (ChartSongsTable.hasChartSong(this.activity.resolver, aCol.getSongsTable(),
          this.activity.addingSong.getContentId(), this.activity.addingSong.getPosition())) {
        DialogUtils.showToast(this.activity.context, R.string.favorite_adding_song_error);
      } else {
        this.activity.runOnUiThread(new AddSongWaitingTask(this));

        ChartSongsTable.insertChartSong(this.activity.resolver, aCol.getSongsTable(),
            this.activity.addingSong);
        // The count is re-read from the songs table after the insert rather than incremented; for
        // example, a table that held 4 songs stores 5 after one is added.
        CollectionsTable.setCollectionCount(
            this.activity.resolver,
            "collection_rhythm",
            ChartSongsTable.countChartSongs(this.activity.resolver, aCol.getSongsTable()),
            aCol.getCollectionId());

        this.activity.finish();
      }
    }
  }
}
