/*
 * Restarts the activity's frame animation: stop comes before start, so an animation that is
 * already running begins again.
 */
package ru.quatavia.player;

import android.util.Log;

class StartAnimationRunnable implements Runnable {
	final StartAnimationPoster poster;
	
	StartAnimationRunnable(StartAnimationPoster poster){
		this.poster = poster;
	}
	
	@Override
	public void run() {
		Log.d("ANI","start");
		poster.activity.animationDrawable.stop();
		poster.activity.animationDrawable.start();
	}

}
