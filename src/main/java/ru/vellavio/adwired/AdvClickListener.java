/*
 * Opens the full-screen view of an ADVANCED banner when it is tapped. It builds a content path
 * from the banner id, shows the progress bar that AdBanner put into the layout, reports ADVOPEN,
 * and prepares a hidden WebView with back-key and orientation handling. All of it is placed on a
 * black overlay with close and help buttons, stored on the BannerView for other code to attach and
 * remove.
 */
package ru.vellavio.adwired;

import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

class AdvClickListener implements View.OnClickListener {
    final BannerView banner;

    AdvClickListener(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void onClick(View view) {

        // Puts a slash after every character of banId, so "1234" becomes "1/2/3/4/" and the page
        // path ends in "1/2/3/4/adv/adv.html".
        StringBuilder sb = new StringBuilder();
            for (int i=0; i< banner.banId.length(); i++) {
                sb.append(banner.banId.charAt(i)).append('/');
            }

        String pageUrl = String.format("%s%sadv/adv.html", "http://static.ads.example/content/", sb.toString());

        // Expects adView to be the ADVANCED layout from AdBanner.buildView, which holds the bar
        // with id 256.
        ProgressBar bar = (ProgressBar) banner.adView.findViewById(256);
        bar.setVisibility(View.VISIBLE);
        BannerView.reportAction(banner, BannerAction.ADVOPEN);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp.gravity = Gravity.CENTER;
        banner.webView = new WebView(banner.context);

        banner.webView.setBackgroundColor(Color.BLACK);
        banner.webView.setWebViewClient(new BannerWebViewClient(banner));
        banner.webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        banner.webView.getSettings().setJavaScriptEnabled(true);
        banner.webView.getSettings().setSupportZoom(true);
        banner.webView.getSettings().setPluginsEnabled(true);
        banner.webView.getSettings().setBuiltInZoomControls(true);

        banner.webView.setLayoutParams(lp);
        // Starts hidden while the page loads.
        banner.webView.setVisibility(View.GONE);
        banner.webView.setOnKeyListener(new BackKeyListener(this));
        banner.webView.loadUrl(pageUrl);

        // Created on each tap and enabled only if the device can report orientation; it sends
        // rotate calls to this WebView.
        banner.orientationListener = new OrientationListener(this, banner.context, SensorManager.SENSOR_DELAY_NORMAL);

        if (banner.orientationListener.canDetectOrientation()) {
            banner.orientationListener.enable();
        }

        banner.overlay = new FrameLayout(banner.context);
        banner.overlay.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        banner.overlay.setBackgroundColor(Color.BLACK);
        banner.overlay.addView(banner.webView);
        banner.overlay.addView(banner.createCloseButton());
        banner.overlay.addView(banner.createHelpButton());
    }
}
