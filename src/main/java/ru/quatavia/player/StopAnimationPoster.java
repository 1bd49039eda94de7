package ru.quatavia.player;

/**
 * Moves the animation stop onto the activity's animationHandler queue.
 */
class StopAnimationPoster implements Runnable {
	final PlayerActivity activity;
	
	StopAnimationPoster(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.handler.post(new StopAnimationRunnable(this));
	}
}
