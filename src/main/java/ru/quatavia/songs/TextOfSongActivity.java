/*
 * Shows a song's lyrics, taking them from the song when already present and otherwise downloading
 * them as job 1 through a DownloadManager. The response is parsed into the song, the progress is
 * completed, and SongTextUpdater sets the text on the UI thread.
 */
package ru.quatavia.songs;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import ru.quatavia.R;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.ui.AbstractNetActivity;

public class TextOfSongActivity extends AbstractNetActivity {

	TextView text;
	private Song song;
	
	@Override
	public DownloadJob createJob(int id, Object object) {
		DownloadJob job = null;
		switch (id) {
		// song text request
		case 1:
			StringBuilder url = new StringBuilder("http://www.radio.example/yabloko");
			url.append("/songtext/");
			url.append(song.getContentId());
			Log.d("*** ID_DONWLOAD_TEXT_OF_SONG", "url=" + url);
			job = new DownloadJob(1, url.toString(), 0,
					null, this, null, 5000L);
			break;
		}
		return job;
	}

	@Override
	public void onDataReceived(DownloadJob job, byte[] data) {
		switch (job.type) {
		case 1:
			// The parsed text is null when the response lacks it or is not valid JSON, and it is
			// stored on the song as it is.
			String songText = song.parseSongText(data);
			song.setSongText(songText);
			onComplete();
			runOnUiThread(new SongTextUpdater(this, songText));
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("onCreate", "TextOfSongActivity");
		
		if (savedInstanceState != null) {
			song = savedInstanceState.getParcelable("song");
		} else {
			song = getIntent().getParcelableExtra("song");
		}
		
		setContentView(R.layout.text_of_song);
		
		initPlayerButton();
		
		cancelled = false;
		
		text = (TextView) findViewById(R.id.text);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(song.getSongName());
		
		String songText = song.getSongText();
		
		// Null and empty text both start the download.
		if (songText == null || songText.length() == 0) { 
			StringBuilder message = new StringBuilder();
			message.append(getString(R.string.wait_loading)).append(" ").append(
					getString(R.string.downloading_text_of_song));
			
			showProgress(message.toString());

			httpClient = new DownloadManager();
			httpClient.submit(this, 1);
		} else {
			text.setText(songText);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Song.writeToParcel omits songText, so downloaded text is not part of this saved state.
		outState.putParcelable("song", song);
		super.onSaveInstanceState(outState);
	}
}
