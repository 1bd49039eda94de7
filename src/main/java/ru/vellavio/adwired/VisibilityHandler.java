/*
 * On any message, hides the banner when its container is visible; messages arriving while it is
 * already hidden do nothing.
 */
package ru.vellavio.adwired;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class VisibilityHandler extends Handler {
    final BannerView banner;

    VisibilityHandler(BannerView view) {
        banner = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (banner.container.getVisibility() == View.VISIBLE) {
                banner.hide();
            }
    }
}
