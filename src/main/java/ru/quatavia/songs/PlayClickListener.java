/*
 * Toggles playback of the song shown on a song screen. The static Song.playingSong is the shared
 * record of what is playing, and the tapped button's icon switches between play and pause.
 */
package ru.quatavia.songs;

import android.content.ContentResolver;
import android.view.View;
import android.widget.ImageView;

import ru.quatavia.R;
import ru.quatavia.player.PlaybackController;

class PlayClickListener implements View.OnClickListener {
	final SongActivity activity;
	
	PlayClickListener(SongActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		ImageView imageView = (ImageView) v;
		// Songs are matched by content id, so a different Song object for the same track still
		// counts as playing and stops it.
		if (Song.playingSong != null && activity.song.getContentId() == Song.playingSong.getContentId()) {
			Song.playingSong = null;
			imageView.setImageResource(R.drawable.player_button_play);
			activity.stopPlayer();
		} else {
			Song.playingSong = activity.song;
			imageView.setImageResource(R.drawable.player_button_pause);
			ContentResolver resolver = activity.getContentResolver();
			activity.songsList.attachResolver(resolver);
			PlaybackController controller = PlaybackController.getInstance();
			controller.setList(activity.songsList);
			// indexOfSong returns -1 when no entry matches both content id and position.
			int index = SongsList.indexOfSong(activity.songsList, activity.song);
			controller.setIndex(index);
			activity.startPlayer(controller.getItem());
		}
	}
}
