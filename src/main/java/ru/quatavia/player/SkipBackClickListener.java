/*
 * Click listener that calls the activity's skipBack on every click and ignores which view was
 * clicked.
 */
package ru.quatavia.player;

import android.view.View;

class SkipBackClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	
	SkipBackClickListener(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.skipBack();		
	}

}
