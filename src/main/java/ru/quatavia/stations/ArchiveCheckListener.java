/*
 * Passes each change of a compound button's checked state straight to the archive activity's
 * setListenOnline, with the new value unchanged.
 */
package ru.quatavia.stations;

import android.widget.CompoundButton;

class ArchiveCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RadioStationArchiveActivity activity;

    ArchiveCheckListener(RadioStationArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.setListenOnline(checked);
    }
}
