/*
 * Handles the back key in the full-screen ADVANCED WebView. Back goes to the previous page while
 * there is one, then tells the page to rotate to portrait and locks the activity to portrait; with
 * no history it closes the overlay and reports CANCEL.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
    final AdvClickListener holder;

    BackKeyListener(AdvClickListener advClickListener) {
        holder = advClickListener;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the key-down of back is handled, so the key-up that follows falls to the false
        // return below.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (holder.banner.webView.canGoBack()) {
                holder.banner.webView.goBack();
                holder.banner.webView.loadUrl("javascript:rotate('port')");

                ((Activity) holder.banner.context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // The close button is clicked before the overlay is removed and the cancel is
                // reported.
                holder.banner.closeButton.performClick();
                holder.banner.container.removeView(holder.banner.overlay);
                BannerView.reportAction(holder.banner, BannerAction.CANCEL);
            }
            return true;
        }

        // False lets other keys reach other handlers as well.
        return false;
    }
}
