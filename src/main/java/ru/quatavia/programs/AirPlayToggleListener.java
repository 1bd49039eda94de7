/*
 * Toggles playback of one air from a program's list. Tapping the air that is already current stops
 * the player. Tapping any other air makes it current, rebuilds the program list from the cursor,
 * hands that list to the shared PlaybackController and starts at the air's index.
 */
package ru.quatavia.programs;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;

class AirPlayToggleListener implements OnClickListener {

    final ProgramActivity activity;

    AirPlayToggleListener(ProgramActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        Air air = (Air) v.getTag();

        // Airs are compared by airId, not by reference, because bindView tags each row with a new
        // Air read from the cursor.
        if (Air.currentAir != null && air.airId == Air.currentAir.airId) {
            Song.playingSong = null;
            activity.stopPlayer();
        } else {
            Air.currentAir = air;

            ArrayList airs = AirsLoader.cursorToList(activity.adapter.getCursor());
            activity.program.setResolver(activity.resolver);
            activity.program.clear();
            activity.program.addAll(airs);

            PlaybackController player = PlaybackController.getInstance();
            player.setList(activity.program);
            int airIndex = AirsLoader.indexOfAir(airs, air);
            player.setIndex(airIndex);

            activity.startPlayer(player.getItem());

        }

        activity.refresh();
    }
}
