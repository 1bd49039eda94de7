package ru.quatavia.player;

import android.util.Log;

/**
 * Posted on the activity's animation handler to halt the player animation.
 */
class StopAnimationRunnable implements Runnable {
	final StopAnimationPoster poster;
	
	StopAnimationRunnable(StopAnimationPoster poster){
		this.poster = poster;
	}
	
	@Override
	public void run() {
		Log.d("ANI","stop");
		poster.activity.animationDrawable.start();
		poster.activity.animationDrawable.stop();
	}

}
