/*
 * Shows the cover image in the activity's info icon view, makes that view visible, and tags it
 * with the holder's expected tag.
 */
package ru.quatavia.player;

import android.graphics.Bitmap;
import android.view.View;

class SetImageTask implements Runnable {
    final CoverCallback holder;
    final Bitmap image; 
		
	SetImageTask(CoverCallback h, Bitmap image) {
		this.holder = h;
		this.image = image;
	}
	
	public void run() {
		this.holder.activity.infoIconView.setVisibility(View.VISIBLE);
		this.holder.activity.infoIconView.setImageBitmap(this.image);
		this.holder.activity.infoIconView.setTag(this.holder.expectedTag);
	}

}
