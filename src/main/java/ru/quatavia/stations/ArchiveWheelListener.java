package ru.quatavia.stations;

import kankan.wheel.widget.a_2;

class ArchiveWheelListener implements a_2 {
    final RadioStationArchiveActivity activity;

    ArchiveWheelListener(RadioStationArchiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(long current) {
        // Any wheel change, whatever its value, switches back to idle.
        activity.setIdle(true);
    }
}
