/*
 * Takes an image URL delivered as bytes, rewrites its "72x72" size token to the requested size,
 * and starts a second download whose result goes to the wrapped callback with the same tag. Null
 * or empty bytes end the chain silently.
 */
package ru.quatavia.player;

import ru.quatavia.download.ResponseCallback;
import ru.quatavia.download.TaskExecutor;

class ResizedImageCallback implements ResponseCallback {
	final PlaybackController player;
	final int size;
	final ResponseCallback callback;

	ResizedImageCallback(PlaybackController pc, int size, ResponseCallback callback) {
		this.player = pc;
		this.size = size;
		this.callback = callback;
	}

	@Override
	public void onResult(byte[] bytes, Object tag) {
		if (bytes == null || bytes.length == 0) {
			return;
		}
		String url = new String(bytes);
		if (url == null || url.length() == 0) {
			return;
		}
		// For size 96, ".../72x72/..." becomes ".../96x96/..."; URLs without the token are fetched
		// unchanged.
		url = url.replace("72x72", this.size+"x"+this.size);
		TaskExecutor executor = new TaskExecutor();
		executor.executeWithTag(this.callback, url, tag);
	}
}
