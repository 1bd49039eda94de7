/*
 * Runs on the thread the handler was created on and reacts to two message codes. Code 1 reports to
 * the banner's load listener. Code 0 builds the banner view: JAVASCRIPT banners wait for their
 * page by installing a LoadForwarder as the page listener, while all other types are shown at
 * once.
 */
package ru.vellavio.adwired;

import android.os.Handler;
import android.os.Message;

class LoadHandler extends Handler {
    final BannerView banner;

    LoadHandler(BannerView bannerView) {
        super();
        banner = bannerView;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Both checks run on every message, so codes other than 0 and 1 are ignored after the base
        // handler.
        if (msg.what == 1) {
            if (banner.loadListener != null) {
                banner.loadListener.onLoaded();
            }
        }
        if (msg.what == 0) {
            // buildView can return null for IMAGE, HTML or ADVANCED without an image.
            banner.adView = banner.adBanner.buildView();

            if (banner.adBanner.getType() == CreativeType.JAVASCRIPT) {
                // Shown later, not here: AdPageClient calls this listener when the page finishes.
                banner.adBanner.setListener(new LoadForwarder(this));
            } else if (banner.adBanner.getType() == CreativeType.ADVANCED) {
                banner.show();
            } else {
                banner.show();
            }
        }
    }
}
