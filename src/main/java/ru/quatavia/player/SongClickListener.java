package ru.quatavia.player;

import android.view.View;

import ru.quatavia.settings.SettingsManager;
import ru.quatavia.songs.Song;

class SongClickListener implements View.OnClickListener {
    final PlayerActivity activity;
    final Song song;

    SongClickListener(PlayerActivity activity, Song song) {
        super();
        this.activity = activity;
        this.song = song;
    }

    @Override
    public void onClick(View view) {
        // handleAction gets the first say with action code 0; the song screen opens only when it
        // returns false.
        if (!SettingsManager.getInstance().handleAction(this.activity, this.activity.getNavigator(), 0)) {
            this.activity.getNavigator().showSong(this.song);
        }
    }
}
