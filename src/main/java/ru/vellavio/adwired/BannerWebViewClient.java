/*
 * Drives the full-screen banner WebView. When a page finishes it hides the progress bar and, on
 * the first load only, saves the activity's requested orientation, locks portrait, shows the web
 * view and adds the overlay to the parent layout. Every link the page follows goes through
 * shouldOverrideUrlLoading, which reads URLs of the form adwired:kind;argument and plays video,
 * opens links, dials, sends mail or closes the banner, reporting each through BannerView. The
 * close branch restores the orientation saved on the first load. The banner's context must be an
 * Activity, since it is cast to one.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class BannerWebViewClient extends WebViewClient {
    final BannerView banner;

    /**
     * True until the first onPageFinished, so later page loads inside the banner neither save the
     * orientation again nor add the overlay a second time.
     */
    private boolean firstLoad = true;

    BannerWebViewClient(BannerView view) {
        banner = view;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        banner.progressBar.setVisibility(View.GONE);
        view.setVerticalScrollBarEnabled(false);
        view.setHorizontalScrollBarEnabled(false);

        // Runs after every finished page, not only the first, so each page shown is told it is in
        // portrait.
        banner.webView.loadUrl("javascript:rotate('port')");
        if (firstLoad) {
            Activity activity = (Activity) banner.context;
            // Saved here and restored by the adwired:close branch.
            banner.savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            banner.webView.setVisibility(View.VISIBLE);
            banner.parentLayout.addView(banner.overlay, banner.layoutParams);
            firstLoad = false;
        }

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        banner.progressBar.setVisibility(View.VISIBLE);
        // The text before the first semicolon selects the action and the next piece is its
        // argument: adwired:tel;tel:5551234 gives action adwired:tel and argument tel:5551234. An
        // argument containing a semicolon is cut at it.
        String[] parts = url.split(";");
        if (parts[0].equalsIgnoreCase("adwired:video")) {
            // The video view is created once and added to the overlay; later video links reuse it.
            if (banner.videoView == null) {
                banner.overlay.addView(banner.createVideoView());
            }
            banner.videoView.setVisibility(View.VISIBLE);
            banner.progressBar.setVisibility(View.VISIBLE);
            banner.webView.setVisibility(View.GONE);
            banner.videoView.setVideoURI(Uri.parse(parts[1]));
            Activity activity = (Activity) banner.context;
            // Sensor landscape exists from Gingerbread on; older versions get fixed landscape.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            banner.videoView.requestFocus();
            BannerView.reportAction(banner, BannerAction.VIDEO);
        } else if (parts[0].equalsIgnoreCase("adwired:http")) {
            banner.progressBar.setVisibility(View.VISIBLE);
            // Loads inside the banner's own web view, unlike adwired:ehttp, which hands the URL to
            // another app.
            view.loadUrl(parts[1]);
            BannerView.reportAction(banner, BannerAction.LINK);
        } else if (parts[0].equalsIgnoreCase("adwired:close")) {
            Activity activity = (Activity) banner.context;
            activity.setRequestedOrientation(banner.savedOrientation);
            banner.hide();
            // Removing the overlay undoes the addView done on the first page load.
            banner.parentLayout.removeView(banner.overlay);
            BannerView.reportAction(banner, BannerAction.CANCEL);
        } else if (parts[0].equalsIgnoreCase("adwired:callback")) {
            try {
                // Builds the same callback mail as ActionClickListener, with the address taken
                // from the URL argument instead of an ActionItem.
                String num = null;
                try {
                    TelephonyManager tMgr = (TelephonyManager) banner.context.getSystemService(Context.TELEPHONY_SERVICE);
                    num = tMgr.getLine1Number();
                } catch (Exception e) {
                }
                if (num == null) {
                    num = "";
                }

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{parts[1], ""});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "CALLBACK");
                String uriBody = String.format("Перезвоните мне:\n%s", num);
                i.putExtra(android.content.Intent.EXTRA_TEXT, uriBody);
                banner.context.startActivity(Intent.createChooser(i, "Отправить по E-Mail"));
                BannerView.reportAction(banner, BannerAction.CALLBACK);
            } catch (Exception e) {
                Log.e("BannerView", "CALLBACK failed " + e.getMessage());
            }
        } else if (parts[0].equalsIgnoreCase("adwired:ehttp")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1]));
                banner.context.startActivity(intent);
                BannerView.reportAction(banner, BannerAction.LINK);
            } catch (Exception e) {
                Log.e("BannerView", "Link failed " + e.getMessage());
            }
        } else if (parts[0].equalsIgnoreCase("adwired:tel")) {
            try {
                // ACTION_DIAL only opens the dialer with the number filled in; the argument is
                // parsed without adding a scheme, so it must already start with tel:.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(parts[1]));
                banner.context.startActivity(intent);
                BannerView.reportAction(banner, BannerAction.CALL);
            } catch (Exception e) {
                Log.e("BannerView", "Call failed " + e.getMessage());
            }
        } else if (parts[0].equalsIgnoreCase("adwired:map")) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(parts[1]));
                banner.context.startActivity(intent);
                BannerView.reportAction(banner, BannerAction.GPS);
            } catch (Exception e) {
                Log.e("BannerView", "Map failed " + e.getMessage());
            }
        } else if (parts[0].equalsIgnoreCase("adwired:mailto")) {
            try {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{parts[1], ""});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Banner");
                i.putExtra(android.content.Intent.EXTRA_TEXT, "Отправлено с Android");
                banner.context.startActivity(Intent.createChooser(i, "Отправить по E-Mail"));
                BannerView.reportAction(banner, BannerAction.MAIL);
            } catch (Exception e) {
                Log.e("BannerView", "Mail failed " + e.getMessage());
            }
        } else {
            // Any other URL loads in this web view; returning true below keeps the WebView from
            // loading it a second time itself.
            view.loadUrl(url);
        }
        return true; /* the URL is handled here */
    }
}
