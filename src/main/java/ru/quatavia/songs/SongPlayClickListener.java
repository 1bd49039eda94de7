/*
 * Toggles playback from a song's play button, whose tag holds the Song. Tapping the playing song,
 * matched by content id, clears Song.playingSong and stops the player. Any other song becomes the
 * playing one: the adapter rows go into the activity's songsList, which is given to the
 * PlaybackController with that song's index and then played. Refresh redraws the icons either way.
 */
package ru.quatavia.songs;

import android.view.View;

import java.util.ArrayList;

import ru.quatavia.player.PlaybackController;

class SongPlayClickListener implements View.OnClickListener {
	final SongsListActivity activity;

	SongPlayClickListener(SongsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Song clickedSong = (Song) v.getTag();
		if (Song.playingSong != null && clickedSong.getContentId() == Song.playingSong.getContentId()) {
			Song.playingSong = null;
			activity.stopPlayer();
		} else {
			Song.playingSong = clickedSong;
			ArrayList<Song> songs = SongsList.fromCursor(activity.adapter.getCursor());
			activity.songsList.attachResolver(activity.resolver);
			activity.songsList.clear();
			activity.songsList.addAll(songs);
			PlaybackController controller = PlaybackController.getInstance();
			controller.setList(activity.songsList);
			controller.setIndex(SongsList.indexOfSong(songs, clickedSong));
			activity.startPlayer(controller.getItem());
		}
		activity.refresh();
	}
}
