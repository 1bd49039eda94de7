/*
 * Refreshes the activity's now-playing texts while a station plays: it finds the song or program
 * active at the current playback time, shows and tracks it, clears the texts when nothing is
 * active, and asks scheduleTicker to run again ten seconds later. For items that are not stations
 * nothing is shown and no further tick is scheduled.
 */
package ru.quatavia.player;

import android.util.Log;

import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;

class PlayingInfoUpdater implements Runnable {
	final PlayerActivity activity;
	
	PlayingInfoUpdater(PlayerActivity a) {
		this.activity = a;
	}

	@Override
	public void run() {
		if (!this.activity.playback.hasNoItem()
				&& (this.activity.playback.getItem() instanceof RadioStation)) {
			Log.d("UDAPTE", "Updating playerActivity playing info");
			RadioStation station = (RadioStation)this.activity.playback.getItem();
			Object object = station.findActiveAt(this.activity.playback.getPlaybackTime());
			String caption = null;
			String title = null;
			if (object == null) {
				caption = null;
				title = null;
				this.activity.setInfoTexts(caption, title);
			} else if (object instanceof Song) {
				Song song = (Song)object;
				caption = song.getGroupName();
				title = song.getSongName();
				this.activity.setInfo(caption, title, song.getAlbumName());
				this.activity.trackSong(song);
			} else if (object instanceof Program) {
				Program program = (Program)object;
				caption = program.getCaption();
				// Programs show their time range in place of a title.
				title = program.getTimeRange();
				this.activity.setInfoTexts(caption, title);
				this.activity.trackProgram(program);
			}
			this.activity.scheduleTicker(10l*1000);
		}
	}
}
