package ru.quatavia.player;

import android.view.View;

import ru.quatavia.settings.AuthManager;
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
        // requireLogin gets the first say with show mode 0; the collections open for the song only
        // when no login was requested.
        if (!AuthManager.getInstance().requireLogin(this.activity, this.activity.getNavigator(), 0)) {
            this.activity.getNavigator().openCollectionsForSong(this.song);
        }
    }
}
