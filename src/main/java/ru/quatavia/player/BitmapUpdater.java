/*
 * Decodes downloaded image bytes into a Bitmap and shows it in the activity's icon view; null
 * bytes, or data that fails to decode, leave the view as it was.
 */
package ru.quatavia.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class BitmapUpdater implements Runnable {
    final PlayerActivity activity;
    final byte[] imageBytes;
	
	BitmapUpdater(PlayerActivity a, byte[] b) {
		this.activity = a;
		this.imageBytes = b;
	}

	public void run() {
		if (this.imageBytes != null) { 
			Bitmap bitmap = BitmapFactory.decodeByteArray(this.imageBytes
					, 0, this.imageBytes.length);
			if (bitmap != null) {
				this.activity.iconView.setImageBitmap(bitmap);
			}
		}
	}
}
