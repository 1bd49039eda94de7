/*
 * Restores the WebView and portrait orientation when the video ends.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final BannerView banner;

    VideoCompletionListener(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        banner.webView.setVisibility(View.VISIBLE);
        banner.videoView.setVisibility(View.GONE);
        ((Activity) banner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
