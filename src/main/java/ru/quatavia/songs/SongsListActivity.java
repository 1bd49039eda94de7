/*
 * Shows the chart songs list with search, paging on scroll and a play button on each row. It owns
 * a SongsList keyed "chartsongs" and registers itself as that list's listener, so page and
 * revision callbacks arrive here; SaveListRunnable stores each loaded page and reloads the list on
 * the UI thread. Song.playingSong is reset on creation and updated from player results before each
 * refresh.
 */
package ru.quatavia.songs;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;
import ru.quatavia.search.ProgressLoader;
import ru.quatavia.ui.AbstractSearchListActivity;

public class SongsListActivity extends AbstractSearchListActivity {

	/**
	 * Static, so the throttle covers every instance in the process. It starts at 0, so the first
	 * creation always loads, and it is set before loading, so a failed load still waits out the
	 * interval.
	 */
	private static long lastLoadTime = 0L;
	
	boolean loading = false;
	boolean refreshing = false;
	
	SongsList songsList;
	
	private final AbsListView.OnScrollListener scrollListener = new SongsListScrollListener(this);

	protected View.OnClickListener clickListener = new SongPlayClickListener(this);
	protected View.OnClickListener songClickListener = new SongItemClickListener(this);
	
	/**
	 * Any non-Song result, including null, clears the playing song before the list is redrawn.
	 */
	@Override
	protected void onResultObject(Object result) {
		if (result != null && result instanceof Song) {
			Song.playingSong = (Song) result;
		} else {
			Song.playingSong = null;
		}
		refresh();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.d("onCreate", "SongsListActivity");
		
		Song.playingSong = null;

		adapter = new SongsAdapter(this, clickListener, songClickListener);
		listView = ((ListView) findViewById(R.id.list));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);

		TextView title = (TextView) findViewById(R.id.title_soft_bar);
		title.setText(getResources().getString(R.string.top100_songs));

		// This activity is registered as the listener, and setContentResolver is used instead of
		// attachResolver, which would make the list its own listener.
		songsList = new SongsList("chartsongs");
		songsList.setListener(this);
		songsList.setContentResolver(resolver);
		
		songsList.setRevision(RevisionDb.getRevision(resolver, songsList.getKey()));
		
		StringBuffer query = new StringBuffer();
		query.append(getString(R.string.wait_loading_search)).append(" ").append(
				getString(R.string.wait_loading_search_songs));
		searchHelper = new ProgressLoader(this, this, query.toString(), "song", this, resolver);

		long now = System.currentTimeMillis();
		// reload the list at most once every 3 hours
		if (lastLoadTime + 10800000L < now) {
			lastLoadTime = now;
			StringBuffer message = new StringBuffer();
			message.append(getString(R.string.wait_loading)).append(" ").append(
					getString(R.string.downloading_songs_list));
			showProgress(message.toString());
			
			songsList.loadRevision();			
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (songsList != null) {
			songsList.cancel();
		}
	}

	@Override
	public void onPageLoaded(List list, Revision revision) {
		// Both flags are cleared before the save is posted to the UI thread.
		loading = false;
		refreshing = false;
		runOnUiThread(new SaveListRunnable(this, revision, list));
	}
	
	@Override
	public void onRevisionChanged(Revision revision) {
		// Stored songs for the key are cleared before the new revision is saved, matching
		// SongsList's own handling.
		String key = songsList.getKey();
		ChartSongsTable.clearChartSongs(resolver, key);
		RevisionDb.saveRevision(resolver, revision);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		banner.setSection('3');
	}

	@Override
	public boolean onSearchRequested() {
		actionBarDivider.setVisibility(View.GONE);
		
		// The first call shows the search field and focuses it with the soft keyboard; a call
		// while the field is visible runs the search with the current query. Both paths return
		// false.
		if (!searchBarVisible) {
			searchText.setVisibility(View.VISIBLE);
			searchBarVisible = true;
			actionBarSub.setVisibility(View.GONE);
			searchText.requestFocus();
			 if (inputMethodManager != null) {
				 inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			 }
		} else {
			searchHelper.search(searchQuery);
		}
		return false;
	}
}
