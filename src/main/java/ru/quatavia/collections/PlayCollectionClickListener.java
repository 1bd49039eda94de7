package ru.quatavia.collections;

import android.view.View;

import java.util.List;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;

/**
 * Слушатель клика на проигрывании подборки.
 */
class PlayCollectionClickListener implements View.OnClickListener {
	final RhythmActivity activity;
	
	/**
	 * Конструктор слушателя клика на проигрывании подборки.
	 * @param activity текущий {@link RhythmActivity}.
	 */
	PlayCollectionClickListener(RhythmActivity activity) {
		this.activity = activity;
	}
	
    @Override public void onClick(View view) {
        Collection collection = (Collection)view.getTag();
        List<Song> songs = ChartSongsTable.getChartSongs(activity.resolver, collection.getSongsTable());
        // The collection's songs are replaced with those read from the table on every click.
        collection.clear();
        collection.addAll(songs);

        // An empty collection does nothing on click.
        if (songs.size() > 0) {
            // If the playing song belongs to this collection the click stops playback. Otherwise
            // playback starts from the first song.
            if (Song.playingSong != null &&
					ChartSongsTable.hasChartSong(activity.resolver, collection.getSongsTable(),
							Song.playingSong.getContentId(),
							Song.playingSong.getPosition())) {
                Song.playingSong = null;
                activity.stopPlayer();
            } else {
                PlaybackController controller = PlaybackController.getInstance();
                controller.setList(collection);

                Song song = songs.get(0);
                // The index of the first song is looked up and passed to the controller before the
                // player starts.
                controller.setIndex(SongsList.indexOfSong(songs, song));

                activity.startPlayer(controller.getItem());
            }
        }
    }
}
