/*
 * Stores new icon bytes on the station and then shows the icon the station builds from them; a
 * null icon leaves the logo view unchanged.
 */
package ru.quatavia.stations;

import android.graphics.Bitmap;

class StationCoverUpdater implements Runnable {
    final RadioStationActivity activity;
    final byte[] imageBytes;

    StationCoverUpdater(RadioStationActivity activity, byte[] imageBytes) {
        this.activity = activity;
        this.imageBytes = imageBytes;
    }

    @Override
    public void run() {
        activity.station.setIconBytes(imageBytes);
        Bitmap icon = activity.station.getIcon();
        if (icon != null) {
            activity.logoView.setImageBitmap(icon);
        }
    }
}
