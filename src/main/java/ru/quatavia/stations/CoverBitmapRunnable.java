/*
 * A Runnable that decodes cover image bytes into a bitmap and puts it in the archive activity's
 * logo view.
 */
package ru.quatavia.stations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class CoverBitmapRunnable implements Runnable {
    final RadioStationArchiveActivity activity;
    final byte[] imageBytes;

    CoverBitmapRunnable(RadioStationArchiveActivity activity, byte[] imageBytes) {
        this.activity = activity;
        this.imageBytes = imageBytes;
    }

    @Override
    public void run() {
        if (imageBytes != null) {
            Bitmap icon = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            // decodeByteArray returns null for bytes it cannot decode, so bad data and null bytes
            // both leave the logo as it was.
            if (icon != null) {
                activity.logoView.setImageBitmap(icon);
            }
        }
    }
}
