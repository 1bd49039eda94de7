/*
 * Decodes a downloaded response with the platform default charset and passes the resulting String
 * to the activity's loadCover.
 */
package ru.quatavia.player;

import ru.quatavia.download.ResponseCallback;

class CoverUrlCallback implements ResponseCallback {
	final PlayerActivity activity;
	
	CoverUrlCallback(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(byte[] response, Object extra){
		activity.loadCover(new String(response));
	}	
}
