/*
 * Timer task that closes the banner splash once its delay runs out, unless a banner event already
 * closed it. It detaches the three banner listeners, marks the activity finished, opens the
 * dashboard and finishes the activity.
 */
package ru.quatavia;

import java.util.TimerTask;

import ru.quatavia.mediator.Navigator;

class FinishTimerTask extends TimerTask {
	final FullScreenBanerActivity activity;
	final Navigator mediator;

	FinishTimerTask(FullScreenBanerActivity baner, Navigator m) {
		activity = baner;
		mediator = m;
	}

	@Override
	public void run() {
		// The finished flag is shared with the banner listeners, which keeps a later path from
		// opening the dashboard a second time.
		if (!activity.finished) {
			activity.banner.setOnNoBannerListener(null);
			activity.banner.setOnStartBannerListener(null);
			activity.banner.setOnStopBannerListener(null);

			activity.finished = true;
			mediator.openDashboard();
			activity.finish();
		}
	}
}
