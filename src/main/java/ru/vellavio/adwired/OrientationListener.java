/*
 * Sends the device's rotation to the full-screen ADVANCED page.
 */
package ru.vellavio.adwired;

import android.content.Context;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {

    final AdvClickListener holder;
    
    OrientationListener(AdvClickListener advClickListener, Context context, int rate) {
        super(context, rate);
        holder = advClickListener;
    }

    /**
     * Called on each sensor update, so the page's rotate function runs repeatedly; 221 to 309
     * degrees, such as 270, gives "land", while 90 or the unknown value -1 gives "port".
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if ((orientation>220)&&(orientation<310)) holder.banner.webView.loadUrl("javascript:rotate('land')");
                    else holder.banner.webView.loadUrl("javascript:rotate('port')");
    }
}
