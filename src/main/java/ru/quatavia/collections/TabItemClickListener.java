/*
 * Routes a row tap by the activity's tabType: 1 for collections, 2 for stations, 3 for programs,
 * with the row's item read from the view tag. Any other tab type does nothing. On the collections
 * tab, activity.addingSong chooses between browsing a collection and adding a song to it.
 */
package ru.quatavia.collections;

import android.view.View;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.programs.Program;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.utils.DialogUtils;

/**
 * A row tap on each tab. On the collections tab it adds the song being added, or opens the
 * collection; a station or program row opens its screen.
 */
class TabItemClickListener implements View.OnClickListener {
    final CollectionsListActivity activity;

    TabItemClickListener(CollectionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (activity.tabType) {
        case 1:
            Collection collection = (Collection) view.getTag();
            if (activity.addingSong == null) {
                // The collection is filled from its songs table before it is opened, so the opened
                // screen starts with the stored songs.
                collection.addAll(ChartSongsTable.getChartSongs(activity.resolver, collection.getSongsTable()));
                activity.getNavigator().openCollection(collection);
            } else if (ChartSongsTable.hasChartSong(activity.resolver, collection.getSongsTable(),
                    activity.addingSong.getContentId(), activity.addingSong.getPosition())) {
                DialogUtils.showToast(activity, R.string.favorite_adding_song_error);
            } else {
                // A song already in the table, matched by content id and position, is refused
                // above. Otherwise progress shows first, and the listener is set before addSong so
                // that its result reaches the activity.
                activity.runOnUiThread(new AddSongProgressRunnable(this));
                collection.setListener(activity.listener);
                collection.addSong(collection.getCollectionId(), activity.addingSong);
            }
            break;
        case 2:
            activity.getNavigator().openRadioStation((RadioStation) view.getTag());
            break;
        case 3:
            activity.getNavigator().openProgram((Program) view.getTag());
            break;
        }
    }
}
