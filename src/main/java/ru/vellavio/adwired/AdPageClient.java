/*
 * Handles the WebView of a JAVASCRIPT banner. When the page finishes it sizes the WebView from the
 * banner's viewport values, centres it, drops scroll bars and tells the banner's listener. Any
 * link the page tries to follow is intercepted and turned into a yes/no dialog instead of being
 * loaded in the banner.
 */
package ru.vellavio.adwired;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

class AdPageClient extends WebViewClient {
    final AdBanner banner;

    AdPageClient(AdBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Uses the width and height AdParser took from the viewport meta tag; both are 0 when the
        // response had none.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(banner.width, banner.height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(lp);

        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setDrawingCacheEnabled(false);
        // The listener is set by LoadHandler for JAVASCRIPT banners, so this is where loading is
        // reported for them.
        if (banner.listener != null) {
            banner.listener.onLoaded(banner);
        }
    }

    /**
     * Returning true keeps the WebView from loading the URL itself; only the dialog's positive
     * button, through ExternalLinkListener, acts on it.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        super.shouldOverrideUrlLoading(view, url);

        AlertDialog.Builder alertBox = new AlertDialog.Builder(banner.context);
        alertBox.setTitle("Переход по ссылке");
        alertBox.setMessage("Открыть ссылку во внешнем браузере?");
        alertBox.setPositiveButton("Да", new ExternalLinkListener(this, url));
        alertBox.setNegativeButton("Нет", null);
        alertBox.create().show();

        return true;
    }
}
