/*
 * Shows one station: a header with logo, title, frequency and a station play toggle, above its
 * song list. The station comes from saved state or the launching intent, and its revision loads
 * behind a progress message. Page and revision callbacks come back through the DataListener
 * methods. While resumed, a timer runs StationRefreshTask. A missing icon is downloaded and
 * arrives in onResult, which stores it and updates the cover.
 */
package ru.quatavia.stations;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Timer;

import ru.vellavio.adwired.BannerView;
import ru.quatavia.DensityTables;
import ru.quatavia.R;
import ru.quatavia.db.ListCursor;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.model.DataListener;
import ru.quatavia.model.Revision;
import ru.quatavia.songs.Song;
import ru.quatavia.ui.AbstractListActivity;
import ru.quatavia.db.StationsTable;

public class RadioStationActivity extends AbstractListActivity implements ResponseCallback,DensityTables {
	
	protected View.OnClickListener songPlayListener = new SongToggleListener(this);
	
	private final View.OnClickListener songClickListener = new SongItemClickListener(this);
	LinearLayout top_item_list;
	ImageView top_item_list_play;
	ImageView logoView;
	
	private Timer timer;
	
	RadioStation station;
	private BannerView bannerView;
	
	private void cancelRefreshTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Cancels any earlier timer first, since a cancelled java.util.Timer cannot take new tasks.
	 * The task first runs after 1 s, then every 30 s.
	 */
	private void startRefreshTimer() {
		cancelRefreshTimer();
		timer = new Timer();
		StationRefreshTask refreshTask = new StationRefreshTask(RadioStationActivity.this);
		timer.schedule(refreshTask, 1000, 30000);
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state wins over the intent, so the station kept by onSaveInstanceState, with its
		// songs and revision, survives recreation. Both use the key radio.station.
		if (savedInstanceState != null) {
			station = savedInstanceState.getParcelable("radio.station");
		} else {
			station = getIntent().getParcelableExtra("radio.station");
		}
		setContentView(R.layout.list_activity);
		bannerView = (BannerView)findViewById(R.id.baner);
		Log.d("onStart","RadioStationActivity");
		initPlayerButton();
		// Resets the playing song so no row shows a pause icon when the list first binds.
		Song.playingSong = null;
		ListCursor songsDB = station.toDbList();
		adapter = new StationSongsAdapter(this, 
				songPlayListener, songClickListener,songsDB);
		listView = (ListView) findViewById(R.id.list);
		View listHeader = LayoutInflater.from(this).inflate(R.layout.radio_station_top_item, null);
		// The header is not selectable and takes list position 0, which shifts the song rows down
		// by one.
		listView.addHeaderView(listHeader, null, false);
		listView.setAdapter(adapter);
		top_item_list = (LinearLayout) findViewById(R.id.top_item_list);
		if( songsDB.getCount() > 0){
			top_item_list.setBackgroundResource(R.drawable.selector_item_top);
		}
		logoView = (ImageView) findViewById(R.id.logo_top_item);
		top_item_list_play = (ImageView) findViewById(R.id.top_item_list_play);
		top_item_list_play.setOnClickListener(new StationToggleListener(RadioStationActivity.this));
		((TextView) findViewById(R.id.title_top_item)).setText(station.getTitle());
		((TextView) findViewById(R.id.subtitle_top_item)).setText(station.getFrequency() + " "+ getString(R.string.fm));

		station.setListener((DataListener) this);
		StringBuffer message = new StringBuffer();
		message.append(getString(R.string.wait_loading)).append(" ").append(getString(R.string.downloading_songs_list));
		showProgress(message.toString());
		station.loadRevision();
		// A null icon means nothing is cached or stored, so the placeholder shows until the
		// download reaches onResult.
		Bitmap icon = station.loadIcon(this);
		if (icon == null) {
			Log.d("ICON","downloading icon");
			RadioStationIconLoader iconLoader = new RadioStationIconLoader();
			iconLoader.load(this, this, station.getStationId(), 1);
			logoView.setImageResource(R.drawable.item_station);
		} else {
			logoView.setImageBitmap(icon);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putParcelable("radio.station", station);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onPageLoaded(final List songs, final Revision rev) {
		// runOnUiThread lets the list update no matter which thread delivers the page.
		runOnUiThread(new StationListUpdater(this, songs));
	}
	
	@Override
	public void onRevisionChanged(Revision rev) {
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stopping the timer here pairs with starting it in onResume, so refresh runs only while
		// the screen is in front.
		cancelRefreshTimer();
		if (station != null) {
			station.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bannerView.setSection('2');
		startRefreshTimer();
	}

	@Override
	protected void onResultObject(Object data) {
		if (data != null) {
			if (data instanceof RadioStation) {
				Song.playingSong = null;
				RadioStation station = (RadioStation) data;
				// The header shows pause only when the result is this activity's own station, and
				// play for any other station.
				boolean same = station != null && 
					this.station.getStationId() == station.getStationId();
				top_item_list_play.setImageResource(same ?
						R.drawable.list_button_onair_pause : R.drawable.list_button_onair_play);
			} else if (data instanceof Song) {
				RadioStation.current = null;
				Song.playingSong = (Song) data;
			}
			refresh();
		} 
	}

	@Override
	public void onResult(byte[] response, Object payload) {
		if (response != null && response.length > 0) {
			// Only an Integer payload is handled, read as the station id. The bytes are saved as
			// the big icon so that loadIcon finds them next time.
			if (payload instanceof Integer) {
				int stationId = (Integer) payload;
				StationsTable.setIconBig(resolver, "stations", stationId, response);
				runOnUiThread(new StationCoverUpdater(this, response));
			}
		}
	}
}
