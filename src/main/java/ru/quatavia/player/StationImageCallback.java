/*
 * Handles a downloaded station image. With an Integer tag the raw bytes are saved as the station's
 * big icon, and the full-size bitmap is cached in the player. With any other tag the bitmap is
 * scaled to 74 dp and handed straight to the widgets.
 */
package ru.quatavia.player;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;

class StationImageCallback implements ResponseCallback {
	final PlayerService service;

	StationImageCallback(PlayerService service) {
		this.service = service;
	}
	
	@Override
	public void onResult(byte[] bytes, Object tag) {
		if (bytes != null && bytes.length > 0) {
			int stationId;
			Bitmap map = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			if (tag instanceof Integer) {
				stationId = (Integer)tag;
				StationsTable.setIconBig(this.service.getContentResolver(), "stations"
							, stationId, bytes);
				this.service.player.setStationImage(stationId, map);
				this.service.updateWidgets();
			} else {
				map = PlaybackController.scaleBitmap(this.service, map, 74f, 74f);
				// A String tag that parses to a station id also caches the scaled bitmap; other
				// tags skip caching, but the widgets still get the bitmap.
				try {
					stationId = Integer.parseInt((String)tag);
					this.service.player.setStationImage(stationId, map);
				} catch (Exception e) {
				}
				this.service.updateWidgets(map);
			}
		}
	}

}
