/*
 * Lists stations in one of three orders: 1 by rating, 2 by title with letter separators, 3 by
 * frequency in bands of ten, with the choice saved across recreation. It owns the row adapter, the
 * row click listeners and a StationList loader. At most once every three hours per process it
 * shows progress and asks the loader for a new revision; pages that arrive are stored and redrawn
 * on the UI thread. Small icons requested by the adapter are saved on background threads. A search
 * bar can replace the order buttons, banner and divider.
 */
package ru.quatavia.stations;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.DensityTables;
import ru.quatavia.R;
import ru.quatavia.db.ListCursor;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.model.Revision;
import ru.quatavia.search.ProgressLoader;
import ru.quatavia.ui.AbstractSearchListActivity;

public class RadioStationsListActivity extends AbstractSearchListActivity implements
		View.OnClickListener, ResponseCallback, DensityTables{

    Button orderByRatingButton;
    Button orderByAlphaButton;
    Button orderByFreqButton;
    
    private ImageView dividerView;
    
    /**
     * Current sort order: 1 rating, 2 title, 3 frequency. Any other value leaves the adapter with
     * no cursor.
     */
    int order;
    
    /**
     * Highlights the chosen order's button, builds its cursor and swaps it into the adapter.
     * RevisionSaveTask and ListOrderRestorer call this to redraw after data or search changes.
     */
    void showOrder(int order){
    	this.order = order;
    	
    	int normal = getResources().getColor(R.color.actionbar_tab_text_normal);
    	int pressed = getResources().getColor(R.color.actionbar_tab_text_pressed);

    	orderByRatingButton.setTextColor(normal);
    	orderByAlphaButton.setTextColor(normal);
    	orderByFreqButton.setTextColor(normal);
    	
    	Cursor cursor = null;
    	switch(order){
	    	case 1:{
	    		orderByRatingButton.setTextColor(pressed);
	    		cursor = StationsTable.queryByRating(resolver, "stations");
	    		break;}
	    	case 2:{
	    		orderByAlphaButton.setTextColor(pressed);
	    		// The separated list is an in-memory copy, so the query cursor can be closed right
	    		// after.
	    		Cursor byTitle = StationsTable.queryByTitle(resolver, "stations");
	    		cursor = addLetterSeparators(byTitle);
	    		byTitle.close();
	    		break;}
	    	case 3:{
	    		orderByFreqButton.setTextColor(pressed);
	    		// Same as above: grouping copies rows out, so closing the query is allowed.
	    		Cursor byFrequency = StationsTable.queryByFrequency(resolver, "stations");
	    		cursor = groupByFrequency(byFrequency);
	    		byFrequency.close();
	    		break;}
    	}
        
        // changeCursor closes the previous cursor, so it is no longer managed. startManagingCursor
        // ties the new one, if any, to the activity's lifecycle.
        stopManagingCursor(adapter.getCursor());
        adapter.changeCursor(cursor);
        if (cursor != null) {
            startManagingCursor(cursor);
        }
    }
	
	/**
	 * The first call opens the search bar and hides the order buttons, banner and divider. Once
	 * the bar is visible, a call runs the search instead.
	 */
	final void enterSearchMode(){
	banner.setVisibility(View.GONE);
	dividerView.setVisibility(View.GONE);
	
	InputMethodManager inputMethodManager = (InputMethodManager) this
			.getSystemService(Context.INPUT_METHOD_SERVICE);
	if (!searchBarVisible) {
		searchBarVisible = true;
		searchText.setVisibility(View.VISIBLE);
		actionBarSub.setVisibility(View.GONE);
		orderByRatingButton.setVisibility(View.GONE);
		orderByAlphaButton.setVisibility(View.GONE);
		orderByFreqButton.setVisibility(View.GONE);
		
		searchText.requestFocus();
		if (inputMethodManager != null) {
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_IMPLICIT_ONLY);
		}
	} else
		search();
}

    /**
     * separate list by letter: a separator row (station id -1000)
     * precedes each new first letter; rows without a title are skipped
     */
    public Cursor addLetterSeparators(Cursor cur) {
        // Null or empty input returns null, which showOrder passes on and leaves the list empty.
        if (cur == null || !cur.moveToFirst()) return null;
        char prev = ' ';
        ListCursor r = new ListCursor(StationsTable.columns);
        do {
            // Columns 0 to 6 are copied by position; any further column stays null.
            int channelsSize = StationsTable.columns.length;
            Object[] data = new Object[channelsSize];
            data[0] = cur.getInt(0);
            data[1] = cur.getInt(1);
            data[2] = cur.getString(2);
            data[4] = cur.getInt(4);
            data[3] = cur.getFloat(3);
            data[5] = cur.getBlob(5);
            data[6] = cur.getBlob(6);
            String title = (String) data[2];
            // In a do-while, continue still evaluates moveToNext, so the loop advances. An empty
            // title is skipped too.
            if (title == null) continue;
            if (title.length() > 0) {
                char first = title.charAt(0);
                // The check is case-sensitive and compares only with the previous letter: titles
                // Alpha, Avto, Beta give rows A, Alpha, Avto, B, Beta; 'a' and 'A' would start
                // separate groups.
                if (first != prev) {
                    prev = first;
                    // separator
                    Object[] separator = data.clone();
                    separator[2] = String.valueOf(first);
                    separator[1] = -1000;
                    r.addRow(separator);
                }
                r.addRow(data);
            }
        } while (cur.moveToNext());
        return r;
    }

    @Override
    protected void onResultObject(Object tag) {
        // A RadioStation tag becomes the current station, anything else clears it; the refresh
        // then redraws play and pause images.
        if (tag != null && tag instanceof RadioStation) {
            RadioStation.current = (RadioStation) tag;
        } else {
            RadioStation.current = null;
        }
        refresh();
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Log.d("onCreate", "RadioStationsListActivity");
        
        // Order 1, by rating, is the default when neither saved state nor the intent has one.
        if (savedInstanceState != null) {
            order = savedInstanceState.getInt("radio.list.order", 1);
        } else {
            order = getIntent().getIntExtra("radio.list.order", 1);
        }
        
        // Cleared so no row starts in the pause state.
        RadioStation.current = null;
        
        // Both listeners are field initializers, so they already exist when the adapter is built
        // here.
        adapter = new RadioStationCursorAdapter(this, playClickListener, itemClickListener, this);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        
        TextView title = (TextView) findViewById(R.id.title_soft_bar);
        title.setText(getResources().getString(R.string.stations));
        
        orderByRatingButton = (Button) findViewById(R.id.order_by_rating_list_radio_stations);
        orderByRatingButton.setVisibility(View.VISIBLE);
        orderByRatingButton.setOnClickListener(this);
        
        orderByAlphaButton = (Button) findViewById(R.id.order_by_alpha_list_radio_stations);
        orderByAlphaButton.setVisibility(View.VISIBLE);
        orderByAlphaButton.setOnClickListener(this);
        
        orderByFreqButton = (Button) findViewById(R.id.order_by_freq_list_radio_stations);
        orderByFreqButton.setVisibility(View.VISIBLE);
        orderByFreqButton.setOnClickListener(this);
        
      //search div
        dividerView = (ImageView) findViewById(R.id.actionbar_divider_search);
        dividerView.setVisibility(View.VISIBLE);

        // search button
        ImageButton btnSearch = (ImageButton) findViewById(R.id.btn_search);
        btnSearch.setVisibility(View.VISIBLE);
        btnSearch.setOnClickListener(new SearchClickListener(this));

        searchText.setOnKeyListener(new SearchKeyListener(this));
        
        // Runs before the loader exists; it only reads the stations table already stored.
        showOrder(order);

        stationsLoader = new StationList();
        stationsLoader.setListener(this);
        // The loader starts from the stored revision for its own key.
        stationsLoader.setRevision(RevisionDb.getRevision(resolver, stationsLoader.getKey()));
        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.wait_loading_search)).append(" ").append(
                getString(R.string.wait_loading_search_songs));
        searchHelper = new ProgressLoader(this, this, sb.toString(),
                "station", this, resolver);
        long now = System.currentTimeMillis();
        
        // reload the stations list at most once every three hours
        if ((lastLoadTime + 10800000L) < now) {

        
    		// Stamped before loading, so a recreated screen inside the window does not start a
    		// second load.
    		lastLoadTime = now;
            StringBuffer buff = new StringBuffer();
            buff.append(getString(R.string.wait_loading)).append(" ").append(
                    getString(R.string.downloading_radio_stations_list));
            showProgress(buff.toString());
            stationsLoader.loadRevision();
            
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (stationsLoader != null) {
            // Stops the loader once the screen is gone.
            stationsLoader.cancel();
        }
    }

    @Override
    public void onResume() { 
        super.onResume();
        banner.setSection('1');
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Same key onCreate reads back, so the order survives recreation.
        outState.putInt("radio.list.order", order);
        super.onSaveInstanceState(outState);
    }

	/**
	 * on search request(search button)
	 */
	@Override
	public boolean onSearchRequested() {
		// The first request opens the search bar; later ones run the helper's search with the
		// stored query. Returning false reports that no system search was launched.
		actionBarDivider.setVisibility(View.GONE);
		if (!searchBarVisible) {
			searchText.setVisibility(View.VISIBLE);
			searchBarVisible = true;
			actionBarSub.setVisibility(View.GONE);
			searchText.requestFocus();
			if (inputMethodManager != null) {
				inputMethodManager.toggleSoftInput(0,
						InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		} else {
			searchHelper.search(searchQuery);
		}
		return false;
	}
	
    protected View.OnClickListener playClickListener = new PlayClickListener(this);
    private final View.OnClickListener itemClickListener = new StationClickListener(this);

    StationList stationsLoader;
    /**
     * Static, so it outlives the activity; 0 means never loaded.
     */
    private static long lastLoadTime = 0L;
    
	/**
     * stations list loaded callback
     */
    @Override
    public void onPageLoaded(List stations, Revision rev) {
        // Storing the page, saving the revision and redrawing run together in RevisionSaveTask on
        // the UI thread.
        runOnUiThread(new RevisionSaveTask(this, stations, rev));
    }

    /**
     * on revision changed callback
     */
    @Override
    public void onRevisionChanged(Revision revision) {
        // The new revision is saved and the stations table emptied; onPageLoaded later inserts
        // stations into it.
        RevisionDb.saveRevision(resolver, revision);
        StationsTable.clearStations(resolver, "stations");
    }

    @Override
    public void onResult(byte[] result, Object tag) {
        // Results arriving while the screen is finishing are dropped. Each valid icon is written
        // on its own new thread, off the UI thread.
        if (!isFinishing()) {
            if (result != null && result.length > 0 && tag instanceof Integer) {
                final int stationId = ((Integer) tag).intValue();
                new Thread(new IconSaveTask(this, stationId, result)).start();
            }
        }
    }
    
    /**
     * group cursor by frequency
     */
    public Cursor groupByFrequency(Cursor cur) {
        // Null or empty input returns null, leaving the list empty.
        ListCursor result = null;
        if (cur != null && cur.moveToFirst()) {
            result = new ListCursor(StationsTable.columns);
            String curFreq = "";
            do {
                int channelsSize = StationsTable.columns.length;
                Object[] data = new Object[channelsSize];
                data[0] = cur.getInt(0);
                data[1] = cur.getInt(1);
                data[2] = cur.getString(2);
                data[4] = cur.getInt(4);
                data[3] = cur.getFloat(3);
    			data[5] = cur.getBlob(5);
                data[6] = cur.getBlob(6);

                // Frequency is cut to its band of ten: 101.5 gives 10.15, truncated to 10, times
                // 10 is 100, band "100-110"; 87.5 gives band "80-90".
                String newFreq = String.valueOf((int)((float) data[3]/10) * 10);

                // The input comes from queryByFrequency, so equal bands are adjacent and each gets
                // one separator; newFreq is never null here.
                if(newFreq != null && !newFreq.equals(curFreq)){
                	 curFreq = newFreq;
                	 
                	 // Parsed back to build the band's upper bound, start plus 10.
                	 int freq = Integer.valueOf(newFreq);
                	 
                	 Object[] separator = data.clone();
                	 separator[2] = newFreq + "-" + (freq + 10);
                	 separator[1] = -1000;
                	 result.addRow(separator);
                }
                
                result.addRow(data);
            } while (cur.moveToNext());
        }
        return result;
    }

	@Override
	public void onClick(View v) {
		// Maps each order button to its order number; other views are ignored.
		if(v == orderByRatingButton) showOrder(1);
		else if(v == orderByAlphaButton) showOrder(2);
		else if(v == orderByFreqButton) showOrder(3);
	}
     
} // class
