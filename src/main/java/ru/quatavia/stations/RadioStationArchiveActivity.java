/*
 * Plays a station's archive from a chosen time, or its live stream when the online box is checked.
 * The station and start time come from saved state if present, else from the launching intent, and
 * feed the header row and a UTC date-time wheel. A missing logo is fetched as a large icon; the
 * result is saved to the stations table and shown through a runnable posted to the UI thread.
 * Clicking the header toggles playback through the shared PlaybackController, with the idle flag
 * and play button image tracking whether this screen started a stream.
 */
package ru.quatavia.stations;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

import kankan.wheel.widget.DateTimeWheel;

import ru.quatavia.DensityTables;
import ru.quatavia.R;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.songs.Song;
import ru.quatavia.ui.AbstractActivity;

public class RadioStationArchiveActivity extends AbstractActivity implements ResponseCallback,  DensityTables{
	
	/**
	 * True while this screen has no stream running; change it only through setIdle so the button
	 * image follows.
	 */
	public boolean idle=true;

ImageView logoView;
    
    private RadioStation station;
    
    /**
     * Start time in epoch milliseconds, from the intent or saved state, and saved again on
     * recreation.
     */
    private long timeToSet;
    
	private CheckBox listenOnlineCheckBox; 
  
	private Calendar calendar;
	private DateTimeWheel timeWheel;

    private ImageView playButton;
    
    /**
     * Reads the wheel's calendar against the server's current time. A time after it is rolled back
     * one year in place, so a date picked in the future is read as that date last year; for
     * example, a wheel set to a day after the server's today yields the same day one year earlier.
     * The roll changes the wheel's own calendar, so repeated calls do not roll again once it is in
     * the past.
     */
    private long getChosenTime(){
    	PlaybackController pc = PlaybackController.getInstance();
		long onAirTime = pc.getServerTime();
		if(timeWheel.a().getTimeInMillis() > onAirTime) {
			timeWheel.a().roll(Calendar.YEAR, -1);
			
		}
	return	timeWheel.a().getTimeInMillis();
    }
    
    final void setIdle(boolean status){
    	this.idle = status;
    	this.playButton.setImageResource(this.idle ? R.drawable.list_button_onair_play : R.drawable.list_button_onair_pause);
    }
    
    /**
     * Toggles playback from the header row. A false idle flag means this screen started a stream,
     * so the click stops it. Otherwise it starts the station at the chosen time.
     */
    final void handleClick() {
    	if(!idle){
    		setIdle(true);
    		RadioStation.current = null;
			stopPlayer();
    	}
    	else{
    		// Resolved before the range check so the rolled-back time is the one tested and
    		// played.
    		long onAirTime = getChosenTime();
			
			PlaybackController pc = PlaybackController.getInstance();
			// An out-of-range time only shows a toast; the flag stays idle and nothing is played.
			if (!pc.isWithinRange(onAirTime)) {
				Toast.makeText(this, this.getString(R.string.data_limits_error_text), Toast.LENGTH_LONG).show();
			} else {
				// Checked means the live stream: below, an on-air id of 0 selects it, while
				// otherwise the chosen time is passed as the on-air id.
				boolean streamType = listenOnlineCheckBox.isChecked();
				
				setIdle(false);
			
				// station list for the player
				StationList sl = new StationList();
				// The player gets the full stations table with its stored revision, then is
				// pointed at this station's index within that table.
				sl.addAll(StationsTable.getAllStations(resolver, "stations"));
				sl.setRevision(RevisionDb.getRevision(resolver, "stations"));
				pc.setList(sl);
				pc.setIndex(StationsTable.getStationIndex(resolver,
						"stations", station.getStationId()));
				// The field is replaced by the player's own item, so the on-air id set below lands
				// on the object that is actually played.
				station = (RadioStation) pc.getItem();
			
				Song.playingSong = null;
				RadioStation.current = station;
				
				if (streamType)
					station.setOnAirId(0L);
				else
					station.setOnAirId(onAirTime);
				
				startPlayer(pc.getItem());
    		}
    	}
    }
	
    /**
     * Always resets the button to its idle image. The wheel is enabled exactly when the stream is
     * not the live one.
     */
    protected void setListenOnline(boolean online) {
		setIdle(true);
		timeWheel.setEnabled(!online);
	}

	/**
     * response to icon request
     */
    @Override
    public void onResult(byte[] result, Object tag) {
        // Only non-empty results tagged with an Integer station id are handled; anything else is
        // ignored. The icon is stored as the big icon before the cover is shown.
        if (result != null && result.length > 0 && tag instanceof Integer) {
            int stationId = ((Integer) tag).intValue();
            StationsTable.setIconBig(resolver, "stations", stationId, result);
            runOnUiThread(new CoverBitmapRunnable(this, result));
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the intent, so a recreated screen keeps its station and
        // start time.
        if (savedInstanceState != null) {
            station = savedInstanceState.getParcelable("radio.station");
            timeToSet = savedInstanceState.getLong("time.to.set");
        } else {
            station = getIntent().getParcelableExtra("radio.station");
            timeToSet = getIntent().getExtras().getLong("time.to.set");
        }
        setContentView(R.layout.radio_station_archive);
        initPlayerButton();
        TextView title = (TextView) findViewById(R.id.title_soft_bar);
        title.setText(getString(R.string.station_archive));

        // top logo
        logoView = (ImageView) findViewById(R.id.logo_top_item);
        // With no stored logo, an icon is requested with size argument 1 and this activity as
        // callback, and a placeholder shows until onResult delivers it.
        Bitmap bitmap = station.loadIcon(this);
        if (bitmap == null) {
            Log.d("ICON", "downloading icon");
            RadioStationIconLoader loader = new RadioStationIconLoader();
            loader.load(this, this, station.getStationId(), 1);
            logoView.setImageResource(R.drawable.item_station);
        } else {
            logoView.setImageBitmap(bitmap);
        }

        listenOnlineCheckBox = (CheckBox) findViewById(R.id.listen_online);
        listenOnlineCheckBox.setOnCheckedChangeListener(new ArchiveCheckListener(this));

        // The wheel works in UTC; seconds and milliseconds are cleared so the start time falls on
        // a whole minute.
        calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		calendar.setTimeInMillis(timeToSet);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
        timeWheel = (DateTimeWheel) findViewById(R.id.datetime_wheel);
        timeWheel.setCalendar(this, calendar);
        timeWheel.setOnTimeChangedListener(new ArchiveWheelListener(this));

        // Looked up before setIdle can run, since setIdle sets this view's image.
        playButton = (ImageView) findViewById(R.id.top_item_list_play);
        findViewById(R.id.top_item_list).setOnClickListener(new ArchiveClickListener(this));

        //station info
        TextView t = (TextView) findViewById(R.id.title_top_item);
        t.setText(station.getTitle());

        t = (TextView) findViewById(R.id.subtitle_top_item);
        t.setText(station.getFrequency() + " " + getString(R.string.fm));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys match those read back in onCreate.
        outState.putParcelable("radio.station", station);
        outState.putLong("time.to.set", timeToSet);
        super.onSaveInstanceState(outState);
       
    }
    
} // class
