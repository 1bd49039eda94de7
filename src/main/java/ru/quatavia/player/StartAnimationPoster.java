/*
 * When run, posts a StartAnimationRunnable to the activity's handler, so the animation starts on
 * that handler's thread.
 */
package ru.quatavia.player;

class StartAnimationPoster implements Runnable {
	final PlayerActivity activity;
	
	StartAnimationPoster(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.handler.post(new StartAnimationRunnable(this));
	}
}
