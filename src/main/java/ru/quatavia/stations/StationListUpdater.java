/*
 * Puts a song list into the activity's adapter as a cursor and then calls onComplete. The top item
 * gets its top-of-list background only when the list has songs.
 */
package ru.quatavia.stations;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ListCursor;
import ru.quatavia.songs.SongsList;

class StationListUpdater implements Runnable {
    final RadioStationActivity activity;
    final List songs;

    StationListUpdater(RadioStationActivity activity, List songs) {
        this.activity = activity;
        this.songs = songs;
    }

    @Override
    public void run() {
        // A null or empty list keeps the top item's background as it was, while the cursor is
        // still replaced.
        if (songs != null && songs.size() > 0) {
            activity.top_item_list.setBackgroundResource(R.drawable.selector_item_top);
        }
        ListCursor cursor = SongsList.toCursor(songs);
        activity.adapter.replaceCursor(cursor);
        activity.onComplete();
    }
}
