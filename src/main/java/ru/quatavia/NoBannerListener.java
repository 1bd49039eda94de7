/*
 * Handles the banner view reporting that there is no banner. Unless the splash has already closed,
 * it marks it finished, opens the dashboard and finishes the activity without waiting for the
 * timer.
 */
package ru.quatavia;

import ru.vellavio.adwired.LoadListener;
import ru.quatavia.mediator.Navigator;

class NoBannerListener implements LoadListener {
	final FullScreenBanerActivity activity;
	final Navigator mediator;

	NoBannerListener(FullScreenBanerActivity baner, Navigator m) {
		activity = baner;
		mediator = m;
	}

	/**
	 * Событие, вызываемое при отсутствии баннера
	 */
	@Override
	public void onLoaded() {
		if (!activity.finished) {
			activity.finished = true;
			mediator.openDashboard();
			activity.finish();
		}
	}
}
