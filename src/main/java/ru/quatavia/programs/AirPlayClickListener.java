/*
 * Forwards a click on the air screen's play button to AirActivity.togglePlayback, so the clicked
 * view must be an ImageView.
 */
package ru.quatavia.programs;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

class AirPlayClickListener implements OnClickListener {

    final AirActivity activity;

    AirPlayClickListener(AirActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.togglePlayback((ImageView) v);
    }

}
