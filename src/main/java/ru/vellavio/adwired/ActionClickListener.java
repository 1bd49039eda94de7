/*
 * Turns a tap on one entry of a dialog list into the matching device action, then reports that
 * action through BannerView. The dialog position selects an ActionItem from the list given at
 * construction, so that list must be the one, in the same order, that supplied the dialog's
 * entries. Each action starts an activity through the banner's context; a failure to start it is
 * logged and the report still follows.
 */
package ru.vellavio.adwired;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

class ActionClickListener implements DialogInterface.OnClickListener {
	final BannerView banner;
	final private ArrayList items;
	
	ActionClickListener(BannerView bannerView, ArrayList aItems) {
		banner = bannerView;
		items = aItems;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		// which is the dialog's item position; a position outside the list throws here, before any
		// action runs or is reported.
		ActionItem item = (ActionItem) items.get(which);
		
		switch (item.getAction()) {
		case CALL:
			try {
				Intent intent = new Intent(Intent.ACTION_CALL);
				// The item value is appended to the tel: scheme as it is, so a value of 5551234
				// becomes tel:5551234.
				intent.setData(Uri.parse("tel:"+item.getValue()));
				banner.context.startActivity(intent);
			} catch (Exception e) {
				Log.e("BannerView", "Call failed " + e.getMessage());
			}
			break;
		case LINK:
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getValue()));
				banner.context.startActivity(intent);
			} catch (Exception e) {
				Log.e("BannerView", "Link failed " + e.getMessage());
			}
			break;
		case MAIL:
			try {
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{item.getValue(),""});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Banner");
				i.putExtra(android.content.Intent.EXTRA_TEXT, "Отправлено с Android");
				banner.context.startActivity(Intent.createChooser(i, "Отправить по E-Mail"));
			} catch (Exception e) {
				Log.e("BannerView", "Mail failed " + e.getMessage());
			}
			break;
		case CALLBACK:
			try {
				// The phone number is optional: any failure reading it, or a null result, leaves
				// an empty string, so the mail is still built with an empty number line.
				String num = null;
				try {
					TelephonyManager tMgr =(TelephonyManager) banner.context.getSystemService(Context.TELEPHONY_SERVICE);
					num = tMgr.getLine1Number();
				} catch (Exception e) {}
				if (num == null) { 
					num = "";
				}

				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{item.getValue(), ""});
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "CALLBACK");
				String uriBody = String.format("Перезвоните мне:\n%s", num); 
				i.putExtra(android.content.Intent.EXTRA_TEXT, uriBody);
				banner.context.startActivity(Intent.createChooser(i, "Отправить по E-Mail"));
			} catch (Exception e) {
				Log.e("BannerView", "CALLBACK failed " + e.getMessage());
			}
			break;
		default:
			break;
		} 
		// Runs for every item, including actions with no case and actions whose activity failed to
		// start, so reports count taps rather than successful launches.
		BannerView.reportAction(banner, item.getAction());
	}
}
