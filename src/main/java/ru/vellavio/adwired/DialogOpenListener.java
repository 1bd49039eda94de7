/*
 * Opens the banner's action dialog on a click, doing nothing when createDialog returns null.
 */
package ru.vellavio.adwired;

import android.app.AlertDialog;
import android.view.View;

class DialogOpenListener implements View.OnClickListener {

    final BannerView banner;

    DialogOpenListener(BannerView bannerView) {
        banner = bannerView;
    }

    @Override
    public void onClick(View view) {
        AlertDialog dialog = banner.createDialog();
        if (dialog != null) dialog.show();
    }
}
