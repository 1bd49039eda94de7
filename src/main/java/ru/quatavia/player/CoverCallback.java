/*
 * Decodes downloaded bytes into a Bitmap and passes it to the player screen's UI thread through
 * SetImageTask, but only for responses whose tag equals the tag this callback was built with.
 */
package ru.quatavia.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ru.quatavia.download.ResponseCallback;

class CoverCallback implements ResponseCallback {
    final PlayerActivity activity;
    final String expectedTag;

    CoverCallback(PlayerActivity playerActivity, String expectedTag) {
        super();
        this.activity = playerActivity;
        this.expectedTag = expectedTag;
    }

    @Override
    public void onResult(byte[] data, Object tag) {
        // Responses with any other tag, or with no data, are dropped, and so is any data that does
        // not decode to a Bitmap.
        if(data != null && this.expectedTag.equals(tag)) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if(bitmap != null) {
                this.activity.runOnUiThread(new SetImageTask(this, bitmap));
            }
        }
    }
}
