package ru.quatavia;

import ru.vellavio.adwired.b;
import ru.quatavia.mediator.Navigator;

class NoBannerListener implements b {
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
	public void a() {
		// Only the first of the three exit paths opens the dashboard; later ones see finished and
		// do nothing.
		if (!activity.finished) {
			activity.finished = true;
			mediator.openDashboard();
			activity.finish();
		}
	}
}
