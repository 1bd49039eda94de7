/*
 * Sends each dashboard button click to a navigator screen and, on a start with an empty local
 * station table, fills that table from the network. When no rows exist under "stations", onCreate
 * registers itself as DataListener on a StationList, seeds it with the stored revision, shows a
 * progress message and calls loadRevision. The list reports back through the DataListener
 * callbacks. A changed revision is saved and the table cleared. Each loaded page is inserted by
 * StationsSavedTask, which then calls onComplete. An unchanged revision or a failed load calls
 * onComplete directly.
 */
package ru.quatavia;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.model.DataListener;
import ru.quatavia.model.Revision;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.stations.StationList;
import ru.quatavia.ui.AbstractActivity;

public class DashboardActivity extends AbstractActivity implements View.OnClickListener, DataListener {

	private Button stationsButton;
	private Button songsButton;
	private Button programsButton;
	private Button collectionsButton;
	private Button rhythmButton;
	private ImageButton playerButton;
	private Button artistsButton;

	/**
	 * The insert and the following onComplete go through runOnUiThread instead of running on the
	 * caller's thread; each page is inserted as it arrives.
	 */
	@Override
	public void onPageLoaded(List items, Revision revision) {
		this.runOnUiThread(new StationsSavedTask(this, items));
	}

	@Override
	public void onRevisionChanged(Revision revision) {
		RevisionDb.saveRevision(resolver, revision);
		StationsTable.clearStations(resolver, "stations");
	}

	@Override
	public void onRevisionUnchanged() {
		onComplete();
	}

	@Override
	public void onLoadFailed() {
		onComplete();
	}

	@Override
	public void onClick(View v) {
		if (v == playerButton) {
			getNavigator().openPlayer();
		} else if (v == stationsButton) {
			getNavigator().openRadioStations();
		} else if (v == songsButton) {
			getNavigator().openSongsList();
		} else if (v == artistsButton) {
			getNavigator().openArtistsList();
		} else if (v == programsButton) {
			getNavigator().openProgramsList();
		} else if (v == collectionsButton) {
			// The collections list opens only when requireLogin returns false; otherwise the click
			// does nothing more here.
			if (!AuthManager.getInstance().requireLogin(this, getNavigator(), 1)) {
				getNavigator().openCollectionsList();
			}
		} else if (v == rhythmButton) {
			getNavigator().openRhythmList();
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.main);

		Log.d("onCreate", "DashboardActivity");

		initPlayerButton();

		stationsButton = (Button) findViewById(R.id.btn_dashboard_stations);
		stationsButton.setOnClickListener(this);

		songsButton = (Button) findViewById(R.id.btn_dashboard_songs);
		songsButton.setOnClickListener(this);
		
		artistsButton = (Button) findViewById(R.id.btn_dashboard_artists);
		artistsButton.setOnClickListener(this);

		programsButton = (Button) findViewById(R.id.btn_dashboard_programs);
		programsButton.setOnClickListener(this);

		collectionsButton = (Button) findViewById(R.id.btn_dashboard_collections);
		collectionsButton.setOnClickListener(this);

		rhythmButton = (Button) findViewById(R.id.btn_dashboard_rythm);
		rhythmButton.setOnClickListener(this);

		// On the dashboard itself the action bar logo is disabled and the search button is hidden.
		ImageView logo = (ImageView) findViewById(R.id.actionbar_logo);
		logo.setEnabled(false);

		ImageButton searchBtn = (ImageButton) findViewById(R.id.btn_search);
		searchBtn.setVisibility(View.GONE);

		playerButton = (ImageButton) findViewById(R.id.btn_player);
		playerButton.setOnClickListener(this);

		// The download runs only while the table is empty, so later launches reuse the stored
		// stations. The stored revision for the list's key is passed in before loading starts.
		if (StationsTable.countStations(resolver, "stations") == 0) {
			StationList stations = new StationList();
			stations.setListener(this);
			stations.setRevision(RevisionDb.getRevision(resolver, stations.getKey()));
			StringBuffer sb = new StringBuffer();
			sb.append(this.getString(R.string.wait_loading)).append(" ")
					.append(this.getString(R.string.downloading_radio_stations_list));
			showProgress(sb.toString());
			stations.loadRevision();
		}
	}

}
