package ru.quatavia.player;

import ru.quatavia.download.ResponseCallback;

class TextResultCallback implements ResponseCallback {
	final PlayerActivity activity;
	
	TextResultCallback(PlayerActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onResult(byte[] response, Object extra){
		// Decodes the bytes with the platform default charset before showing them.
		activity.showText(new String(response));
	}	
}
