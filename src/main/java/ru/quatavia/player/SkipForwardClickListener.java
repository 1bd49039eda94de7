/*
 * Click listener that calls the activity's skipForward on every click and ignores which view was
 * clicked.
 */
package ru.quatavia.player;

import android.view.View;

class SkipForwardClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	
	SkipForwardClickListener(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.skipForward();		
	}

}
