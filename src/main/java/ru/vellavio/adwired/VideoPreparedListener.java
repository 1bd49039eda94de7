/*
 * Starts playback once the video is ready, hiding the progress bar and the WebView.
 */
package ru.vellavio.adwired;

import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final BannerView banner;

    VideoPreparedListener(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        banner.progressBar.setVisibility(View.GONE);
        banner.webView.setVisibility(View.GONE);
        banner.videoView.start();
    }
}
