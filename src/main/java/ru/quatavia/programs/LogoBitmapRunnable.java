/*
 * Decodes logo bytes into a bitmap and puts it in the program screen's logo view; it does nothing
 * when bytes is null, and it must run on the UI thread because it sets a view.
 */
package ru.quatavia.programs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class LogoBitmapRunnable implements Runnable {

    final ProgramActivity activity;
    final byte[] bytes;

    LogoBitmapRunnable(ProgramActivity pActivity, byte[] pBytes) {
        this.activity = pActivity;
        this.bytes = pBytes;
    }

    @Override
    public void run () {
        if (bytes != null) {
            Bitmap logo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            activity.logoView.setImageBitmap(logo);
        }
    }

}
