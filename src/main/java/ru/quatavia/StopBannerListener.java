/*
 * Handles the end of a banner. If the splash has not closed yet, it sets finished, opens the
 * dashboard and finishes the activity, in the same steps as the no-banner listener.
 */
package ru.quatavia;

import ru.vellavio.adwired.AdListener;
import ru.quatavia.mediator.Navigator;

class StopBannerListener implements AdListener {
	final FullScreenBanerActivity activity;
	final Navigator mediator;

	StopBannerListener(FullScreenBanerActivity baner, Navigator m) {
		activity = baner;
		mediator = m;
	}

	/**
	 * Событие, вызываемое окончанием показа баннера
	 */
	@Override
	public void onEvent() {
		if (!activity.finished) {
			activity.finished = true;
			mediator.openDashboard();
			activity.finish();
		}

	}
}
