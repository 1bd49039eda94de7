/*
 * Reports a banner action to the server on its own thread. The request carries the app, device and
 * banner ids from BannerView, the action's code and a key, all placed into the query string as
 * they are.
 */
package ru.vellavio.adwired;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

class SubmitThread extends Thread {
    final BannerView banner;
    private final BannerAction action;
    private final String key;

    SubmitThread(BannerView bannerView, BannerAction action, String key) {
        super();
        banner = bannerView;
        this.action = action;
        this.key = key;
    }

    @Override
    public void run() {

        String url = String.format("%s?app=%s&dev=%s&act=%d&ban=%s&key=%s",
                "http://ads.example/services/submit",
                banner.appId,
                banner.devId,
                action.getCode(),
                banner.banId,
                key);

        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // Only the first line of the reply is read, and it is discarded; the read makes the
            // request complete.
            try (InputStreamReader isr = new InputStreamReader(conn.getInputStream());
                 BufferedReader reader = new BufferedReader(isr)) {
                reader.readLine();
            }
        } catch (Exception e) {
            Log.e("BannerView", "Submit error", e);
        }

    }
}
