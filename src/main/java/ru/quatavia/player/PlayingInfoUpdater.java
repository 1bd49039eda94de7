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
		// Runs only while a station is current. It shows whatever was on air at the playback time,
		// and nothing found clears the info.
		if (!this.activity.player.hasNoItem()
				&& (this.activity.player.getItem() instanceof RadioStation)) {
			Log.d("UDAPTE", "Updating playerActivity playing info");
			RadioStation station = (RadioStation)this.activity.player.getItem();
			Object object = station.findById(this.activity.player.getPlaybackTime());
			String caption = null;
			String title = null;
			if (object == null) {
				caption = null;
				title = null;
				this.activity.showInfo(caption, title);
			} else if (object instanceof Song) {
				Song song = (Song)object;
				caption = song.getGroupName();
				title = song.getSongName();
				this.activity.showSongInfo(caption, title, song.getAlbumName());
				this.activity.bindSong(song);
			} else if (object instanceof Program) {
				Program program = (Program)object;
				caption = program.getCaption();
				title = program.getTimeRange();
				this.activity.showInfo(caption, title);
				this.activity.bindProgram(program);
			}
			// Re-posts itself every 10 s. Once the current item is no longer a station, the cycle
			// ends.
			this.activity.scheduleInfoUpdate(10l*1000);
		}
	}
}
