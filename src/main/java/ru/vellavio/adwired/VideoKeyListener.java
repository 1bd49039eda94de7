/*
 * Stops the video on back and returns to the WebView in portrait.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

class VideoKeyListener implements View.OnKeyListener {
    final BannerView banner;

    VideoKeyListener(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Acts only on the key-down of back; other keys are ignored.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            banner.videoView.stopPlayback();
            banner.webView.setVisibility(View.VISIBLE);
            banner.videoView.setVisibility(View.GONE);
            banner.progressBar.setVisibility(View.GONE);
            ((Activity) banner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Always false, so the back key also reaches other handlers after playback stops.
        return false;
    }
}
