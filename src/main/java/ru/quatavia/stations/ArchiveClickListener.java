/*
 * Any click on the view it is attached to is sent to the archive activity's handleClick, whatever
 * the view is.
 */
package ru.quatavia.stations;

import android.view.View;

class ArchiveClickListener implements android.view.View.OnClickListener {
    final RadioStationArchiveActivity activity;

    ArchiveClickListener(RadioStationArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleClick();
    }
}
