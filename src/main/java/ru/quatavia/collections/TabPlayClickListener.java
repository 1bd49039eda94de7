/*
 * Starts or stops playback from the play button of a row, choosing by the activity's tabType and
 * reading the row's item from the view tag. Before startPlayer, each case hands PlaybackController
 * a fresh list and index. Every tap ends with a refresh, so the row icons follow the new playing
 * state.
 */
package ru.quatavia.collections;

import android.view.View;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.AirsTable;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.StationList;

/**
 * The play button of a row on each tab: a collection's songs, a favourite station or a favourite
 * program. The row that plays stops; any other starts.
 */
class TabPlayClickListener implements View.OnClickListener {
    final CollectionsListActivity activity;

    TabPlayClickListener(CollectionsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        PlaybackController controller = PlaybackController.getInstance();
        switch (activity.tabType) {
        case 1:
            Collection collection = (Collection) view.getTag();
            List<Song> songs = ChartSongsTable.getChartSongs(activity.resolver, collection.getSongsTable());
            // The stop test asks whether the playing song, by content id and position, is stored
            // in this collection, so any collection that holds it stops playback.
            if (Song.playingSong != null && ChartSongsTable.hasChartSong(activity.resolver, collection.getSongsTable(),
                    Song.playingSong.getContentId(), Song.playingSong.getPosition())) {
                Song.playingSong = null;
                activity.stopPlayer();
            } else if (songs.size() > 0) {
                collection.clear();
                collection.addAll(songs);
                controller.setList(collection);
                controller.setIndex(0);
                activity.startPlayer(controller.getItem());
            }
            break;
        case 2:
            RadioStation station = (RadioStation) view.getTag();
            // Stations match by id; a different station, or no station playing, starts this one.
            if (RadioStation.current == null || station.getStationId() != RadioStation.current.getStationId()) {
                RadioStation.current = station;
                // The list is rebuilt from the adapter's cursor so that the index matches the
                // order on screen.
                List stations = StationList.stationsFromCursor(activity.adapter.getCursor());
                StationList list = new StationList();
                list.addAll(stations);
                controller.setList(list);
                controller.setIndex(StationList.indexOfStation(stations, station));
                activity.startPlayer(controller.getItem());
            } else {
                RadioStation.current = null;
                activity.stopPlayer();
            }
            break;
        case 3:
            Program program = (Program) view.getTag();
            // Airs come from the local table first. Only when that table is also empty is the list
            // fetched from the service, and that tap shows progress instead of playing.
            if (program.hasNoItems()) {
                program.addAll(AirsTable.getAirs(activity.resolver, program.getKey()));
            }
            if (program.hasNoItems()) {
                program.setListener(new CollectionLoadListener(activity, program));
                activity.showProgress(activity.getString(R.string.wait_loading) + " "
                        + activity.getString(R.string.downloading_airs_list));
                program.loadRevision();
            } else if (Air.currentAir != null && program.getProgramId() == Air.currentAir.getProgramId()) {
                Air.currentAir = null;
                activity.stopPlayer();
            } else {
                activity.playProgram(program);
            }
            break;
        }
        activity.refresh();
    }
}
