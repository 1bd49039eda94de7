/*
 * Falls back from a failed video to the WebView, also hiding the progress bar in case the error
 * came before preparation.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;

class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final BannerView banner;

    VideoErrorListener(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        banner.webView.setVisibility(View.VISIBLE);
        banner.videoView.setVisibility(View.GONE);
        banner.progressBar.setVisibility(View.GONE);
        ((Activity) banner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // False lets MediaPlayer go on to call its completion listener, so VideoCompletionListener
        // runs too.
        return false;
    }
}
