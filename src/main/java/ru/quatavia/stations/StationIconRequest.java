/*
 * Download task for one station icon. setup records the context, icon id and size index, getUrl
 * builds the PNG address from them, and getPayload returns the icon id. setup has to run before
 * getUrl.
 */
package ru.quatavia.stations;

import android.content.Context;
import android.util.Log;

import ru.quatavia.DensityTables;
import ru.quatavia.MoscowFMApplication;
import ru.quatavia.download.BaseTask;

class StationIconRequest extends BaseTask {
	final RadioStationIconLoader loader;
	Context context;
	int iconId;
	int iconIndex;

	StationIconRequest(RadioStationIconLoader loader) {
		this.loader = loader;
	}

	@Override
	public String getUrl() {
		// densityIndex picks a row of ICON_SIZES and iconIndex a size in it; a value outside
		// either range throws ArrayIndexOutOfBoundsException.
		int[] iconSet = DensityTables.ICON_SIZES[MoscowFMApplication.densityIndex];
		StringBuffer url = new StringBuffer();
		url.append("http://www.radio.example/img/stations/msk/mobile/android/");
		// The address ends with size, slash, id and .png; for example, size 48 and id 7 end it
		// with 48/7.png.
		url.append(iconSet[iconIndex]);
		url.append("/");
		url.append(iconId);
		url.append(".png");
		Log.d("ICON", "url=" + url.toString());
		return url.toString();
	}

	public void setup(Context ctx, int iconId, int iconIndex) {
		this.context = ctx;
		this.iconId = iconId;
		this.iconIndex = iconIndex;
	}

	@Override
	public Object getPayload() {
		return iconId;
	}
}
