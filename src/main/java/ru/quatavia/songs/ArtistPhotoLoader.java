/*
 * Fetches an artist's photo value for a song as a download task and caches it on the song. start
 * hands any cached extra info straight to the callback with the artist id as payload; otherwise
 * the base task runs. onResponse then parses the JSON reply and keeps the Photo string only when
 * ElementType is Artist. That string is stored on the song and its bytes are passed on; any other
 * reply passes null.
 */
package ru.quatavia.songs;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.quatavia.download.BaseTask;
import ru.quatavia.download.DownloadJob;

public class ArtistPhotoLoader extends BaseTask {
	private Song song;
	private String artistId;

	public ArtistPhotoLoader(Song song) {
		this.song = song;
		this.artistId = "" + song.getArtistId();
	}

	private byte[] parsePhoto(byte[] response) throws JSONException {
		String string = new String(response);
		JSONObject object = (JSONObject) new JSONTokener(string).nextValue();
		if (object.has("ElementType")) {
			boolean eTypeArtist = object.getString("ElementType").equals("Artist");
			if (object.has("Element") && eTypeArtist) {
				JSONObject artistInfo = object.getJSONObject("Element");
				if (artistInfo.has("Photo")) {
					String photo = artistInfo.getString("Photo");
					song.setExtraInfo(photo);
					return photo.getBytes();
				}
			}
		}
		return null;
	}

	@Override
	public String getUrl() {
		return String.format("http://www.fm-station.example/mobilki/info/artist/%s", artistId);
	}

	@Override
	public void onResponse(DownloadJob job, byte[] response) {
		try {
			// A reply that fails to parse reaches the base class as null, just like one that
			// carries no photo.
			super.onResponse(job, parsePhoto(response));
		} catch (JSONException e) {
			super.onResponse(job, null);
		}
	}

	@Override
	public Object getPayload() {
		return artistId;
	}

	@Override
	public void start() {
		if (song.getExtraInfo() != null) {
			callback.onResult(song.getExtraInfo().getBytes(), getPayload());
		} else {
			super.start();
		}
	}
}
