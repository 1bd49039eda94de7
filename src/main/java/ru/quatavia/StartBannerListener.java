/*
 * When a banner starts showing, hides the splash logo. It neither closes the splash nor touches
 * the finished flag.
 */
package ru.quatavia;

import android.view.View;

import ru.vellavio.adwired.AdListener;

class StartBannerListener implements AdListener {
	final FullScreenBanerActivity activity;

	StartBannerListener(FullScreenBanerActivity baner) {
		this.activity = baner;
	}

	/**
	 * Событие, вызываемое началом показа баннера
	 */
	@Override
	public void onEvent() {
		activity.logo.setVisibility(View.GONE);
	}
}
