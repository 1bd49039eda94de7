/*
 * Opens the detail screen for a tapped air after refilling the activity's program list from the
 * adapter's current cursor, so the navigator receives the whole list along with the chosen air.
 */
package ru.quatavia.programs;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.ArrayList;

class AirItemClickListener implements OnClickListener {

    final ProgramActivity activity;

    AirItemClickListener(ProgramActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onClick(View v) {

        ArrayList airs = AirsLoader.cursorToList(activity.adapter.getCursor());
        activity.program.setResolver(activity.resolver);
        activity.program.clear();
        activity.program.addAll(airs);

        // The tag is the Air that AirsAdapter.bindView set on the row body.
        Air air = (Air) v.getTag();
        activity.getNavigator().openAir(air, activity.program, activity.program.getKey());

    }

}
