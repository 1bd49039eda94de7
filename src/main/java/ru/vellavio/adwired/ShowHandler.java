/*
 * On any message, adds the banner's ad view to its container and starts its animation, unless a
 * view with that id is already there, so repeated messages add it only once.
 */
package ru.vellavio.adwired;

import android.os.Handler;
import android.os.Message;

class ShowHandler extends Handler {
    final BannerView banner;
    ShowHandler(BannerView view) {
        banner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (banner.container.findViewById(banner.adView.getId()) == null) {
            banner.container.addView(banner.adView);
            banner.adView.startAnimation(banner.animation);
        }
    }
}
