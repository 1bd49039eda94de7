/*
 * Runs an ad request off the UI thread and reports to the banner's handler: message 0 once a
 * banner was parsed and stored on the BannerView, 1 on failure. The first tag of the response must
 * have a name attribute of adwired; its content attribute is a semicolon-separated record whose
 * fields 0, 5 and 6 give the banner key, click URL and placement code. The key then forms a
 * per-character directory path to the banner page, which AdParser turns into an AdBanner.
 */
package ru.vellavio.adwired;

import android.util.Log;

import java.util.ArrayList;

class BannerLoadThread extends Thread {
    private String requestUrl;
    final BannerView banner;

    public BannerLoadThread(BannerView view, String url) {
        banner = view;
        requestUrl = url;
    }

    @Override
    public void run() {
        ResponseParser parser = new ResponseParser();
        ArrayList tagList = parser.fetchTags(requestUrl);

        boolean tagFound = false;
        String key = null, clickurl = null;
        BannerType type = BannerType.BANNER_NONE;

        // handler messages: 0 - banner loaded, 1 - loading failed
        if (tagList != null) {
            int count = tagList.size();
            if (count > 0) {
                XmlTag tag = (XmlTag) tagList.get(0);
                if (tag.getAttribute("name").equals("adwired")) {
                    tagFound = true;
                    key = tag.getAttribute("content");
                } else {
                    banner.handler.sendEmptyMessage(1);
                }
            } else {
                Log.e("BannerView_Ads", "Zero length response!");
                banner.handler.sendEmptyMessage(1);
            }
        } else {
            banner.handler.sendEmptyMessage(1);
        }

        if (tagFound) {

            // A record with fewer than seven fields, or a non-numeric field 6, throws below and is
            // handled as a failed request.
            String parts[] = key.split(";");

            try {
                key = parts[0];
                clickurl = parts[5];
                int placement = Integer.decode(parts[6]);
                type = BannerType.fromCode(placement);
            } catch (Exception e) {
                type = BannerType.BANNER_NONE;
                Log.e("BannerView_Ads", "Banner request failed!");
                banner.handler.sendEmptyMessage(1);
            }
        }
        // type is still BANNER_NONE after every failure path above, so those paths send no second
        // message.
        if (type != BannerType.BANNER_NONE) {
            StringBuilder subpath = new StringBuilder();
            // Each key character becomes a directory level: key ab12 gives a/b/1/2/ before
            // banner.html.
            for (int i=0; i<key.length(); i++) {
                subpath.append(key.charAt(i)).append('/');
            }
            String adUrl = String.format("%s%sbanner.html", "http://static.adserver.example/content/", subpath.toString());

            AdParser adParser = new AdParser(banner.context);

            AdBanner adBanner = adParser.parse(adUrl);

            if (adBanner != null) {
                // The banner, click URL and key are stored before message 0 is sent, so the
                // handler finds them set when it runs.
                adBanner.setPlacement(type);
                banner.adBanner = adBanner;
                banner.clickUrl = clickurl;
                banner.banId = key;

                banner.handler.sendEmptyMessage(0);
            } else {
                banner.handler.sendEmptyMessage(1);
            }
        }
    }
}
