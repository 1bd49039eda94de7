/*
 * Base for list screens with a search bar that can be shown or hidden. onCreate reads the bar's
 * visibility and the query from saved state, or from the starting intent when there is none. It
 * then sets the layout and wires the search field, the keyboard toggle and the search button.
 * onSaveInstanceState writes the same two keys back. Typing only records the query; search runs on
 * demand. Results and failures are posted to the UI thread.
 */
package ru.quatavia.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.vellavio.adwired.BannerView;
import ru.quatavia.R;
import ru.quatavia.search.ProgressLoader;
import ru.quatavia.search.SearchListener;

abstract public class AbstractSearchListActivity extends AbstractListActivity implements
		TextWatcher, SearchListener {
	/**
	 * Not assigned here: search calls it without a null check, while onPause checks for null.
	 */
	protected ProgressLoader searchHelper;
	public boolean searchBarVisible;
	public InputMethodManager inputMethodManager;
	public BannerView banner;
	public String searchQuery;
	public EditText searchText;
	public ImageView actionBarDivider;
	public LinearLayout actionBarSub;

	/* Interfaces */

	@Override
	public void onSearchError(String message) {
	}

	@Override
	public void onSearchResults(Cursor cursor) {
		runOnUiThread(new CursorUpdateRunnable(this, cursor));
	}

	@Override
	public void onSearchFailed(String message) {
		runOnUiThread(new ClearSearchRunnable(this));
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Only records the query; typing never starts a search.
		searchQuery = s.toString();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void search() {
		// The query needs at least three characters; for example, ab is ignored and abc is
		// searched.
		if (searchQuery != null && searchQuery.length() > 2) {
			searchHelper.search(searchQuery);
		}
	}

	/* Activity */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes priority over the intent, so recreating the activity keeps the current
		// bar state and query.
		if (savedInstanceState != null) {
			searchBarVisible = savedInstanceState.getBoolean("visible.search.bar");
			// The same key names are used for the intent extras and in onSaveInstanceState, so all
			// three places must match.
			searchQuery = savedInstanceState.getString("serach_request");
		} else {
			searchBarVisible = getIntent().getBooleanExtra("visible.search.bar", false);
			searchQuery = getIntent().getStringExtra("serach_request");
		}
		// Set after super.onCreate has requested the no-title feature and before any findViewById.
		setContentView(R.layout.sort_list_activity);
		banner = (BannerView) findViewById(R.id.baner);
		Log.d("onCreate", "AbstractSearchListActivity");
		actionBarSub = (LinearLayout) findViewById(R.id.actionbar_sub);
		searchText = (EditText) findViewById(R.id.search_text);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		actionBarDivider = (ImageView) findViewById(R.id.actionbar_divider_search);
		// Needs the layout just set, which holds the logo and player button.
		initPlayerButton();
		if (searchQuery != null) {
			searchText.setText(searchQuery);
		}
		// Showing the bar hides the banner and the sub action bar; with the bar hidden, the banner
		// keeps the visibility set in the layout.
		if (searchBarVisible) {
			banner.setVisibility(View.GONE);
			searchText.setVisibility(View.VISIBLE);
			actionBarSub.setVisibility(View.GONE);
		} else {
			searchText.setVisibility(View.GONE);
			actionBarSub.setVisibility(View.VISIBLE);
		}
		actionBarDivider.setVisibility(View.VISIBLE);
		// The watcher is added after setText, so restoring the query does not pass through
		// afterTextChanged.
		searchText.addTextChangedListener(this);
		searchText.setOnClickListener(new ToggleKeyboardListener(this));
		searchText.setOnKeyListener(new SearchKeyListener(this));
		ImageButton button = (ImageButton) findViewById(R.id.btn_search);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new SearchToggleListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		if (searchHelper != null) {
			// Any search still running is cancelled when the screen pauses.
			searchHelper.cancel();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("visible.search.bar", searchBarVisible);
		outState.putString("serach_request", searchQuery);
		super.onSaveInstanceState(outState);
	}
}
