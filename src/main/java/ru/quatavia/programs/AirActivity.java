/*
 * Shows one air of a program and lets the user play or stop it, open its station and add the
 * program to the collection. onCreate reads air, program and list name from the saved state or the
 * launching intent, and onStart relies on them. Playback state lives in the shared Air.currentAir:
 * starting stores this air there and gives the program and the air's index to the shared
 * PlaybackController; stopping clears it.
 */
package ru.quatavia.programs;

import android.content.ContentResolver;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.StationsTable;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.ui.AbstractActivity;
import ru.quatavia.utils.AppUtils;

public class AirActivity extends AbstractActivity {
	
	Air air;
	Program program;	
	ImageView playButton;
	String airsListName;	
	
	/**
	 * Air ids are compared with the shared currentAir. Example: current airId 7 and this airId 7
	 * stops playback; a current of null or airId 5 makes this air current and starts it.
	 */
	void togglePlayback(ImageView playButton){
		// toggle sound
    	if (Air.currentAir!=null && air.airId == Air.currentAir.airId){
    		// stop station playback
    		Air.currentAir = null;
    		playButton.setImageResource(R.drawable.player_button_play);
    		stopPlayer();
    	} else {
    		// start station playback
    		Air.currentAir = air;
    		playButton.setImageResource(R.drawable.player_button_pause);
    		
    		// set playback list, set playback item, start playback, go to player
    		ContentResolver resolver = getContentResolver();
    		// The resolver is set before the program becomes the controller's list.
    		program.setResolver(resolver);
    		PlaybackController controller = PlaybackController.getInstance();
    		controller.setList(program);
    		// The play index is the air's place in the program, and the player receives the
    		// controller's item.
    		controller.setIndex(AirsLoader.indexOfAir(program, air));
    		startPlayer(controller.getItem());
    	}
	}	

	@Override
	protected void onResultObject(Object subject){
        if (subject != null && (subject instanceof Air)) {			
			Air currentAir = (Air) subject;
			// The button shows pause only when the delivered air has this air's id; results that
			// are not an Air leave the button unchanged.
			boolean isPlaying = currentAir != null && air.airId == currentAir.airId;
			playButton.setImageResource(isPlaying?R.drawable.player_button_pause:R.drawable.player_button_play);
        }
	}	
    
    @Override
    public void onCreate(Bundle savedState){
        super.onCreate(savedState);
        Log.d("onCreate","AirActivity");
    	
        // A saved state takes priority over the intent, so values stored in onSaveInstanceState
        // survive recreation. Both sources must supply a non-null air and program, because they
        // are dereferenced below.
        if (savedState!=null){
        	 air = savedState.getParcelable("air");
        	 program = savedState.getParcelable("airs_list");
        	 airsListName = savedState.getString("airs_list_name");
        } else {        
        	air = getIntent().getParcelableExtra("air");
        	program = getIntent().getParcelableExtra("airs_list");
        	airsListName = getIntent().getStringExtra("airs_list_name");
        }

        setContentView(R.layout.air);
        
        initPlayerButton();
        
        playButton = (ImageView) findViewById(R.id.air_play);
        AirPlayClickListener airPlayerListener = new AirPlayClickListener(AirActivity.this);
        playButton.setOnClickListener(airPlayerListener);
               
        ((TextView)findViewById(R.id.name_station)).setText(program.caption);
        ((TextView)findViewById(R.id.name_air)).setText(program.title);
        ((TextView)findViewById(R.id.name_date)).setText(AppUtils.formatDayMonth(air.startAt, this)); // time of airs
    }
    
    @Override
    protected void onSaveInstanceState(Bundle savedState){    	
    	// Uses the same keys that onCreate reads back.
    	savedState.putParcelable("air", air);
    	savedState.putParcelable("airs_list", program);
    	savedState.putString("airs_list_name", airsListName);    	
    	super.onSaveInstanceState(savedState);
    }
    
    @Override
    protected void onStart(){
        super.onStart();   
        
		// update Radio Station layout
        LinearLayout linkStation = (LinearLayout) findViewById(R.id.links_station);
        // A station id of 0 means no station. The assignment in the condition runs only for a
        // nonzero id, because && short-circuits.
        int stationId = program.stationId;
    	RadioStation station;
    	boolean haveStation;
		if (stationId!=0 && (station = StationsTable.getStation(getContentResolver(), "stations", stationId))!=null){
        	((ImageView)findViewById(R.id.links_station_icon)).setImageResource(R.drawable.song_icon_station);
        	TextView stationText = (TextView)findViewById(R.id.links_station_text);
        	((TextView)findViewById(R.id.links_station_text)).setTextColor(getResources().getColor(R.color.text_normal));
        	stationText.setText(station.getTitle());
        	haveStation = true;
        	linkStation.setOnClickListener(new StationClickListener(this, station));
		} else {
			haveStation = false;
		}
		// When no station is found, the link is disabled but keeps its layout text and any
		// listener set by an earlier onStart.
		linkStation.setEnabled(haveStation);
		
		// add to collection button
		LinearLayout programButton = (LinearLayout) findViewById(R.id.actions_program_button);
		// A new listener replaces the old one on every onStart.
		programButton.setOnClickListener(new CollectionClickListener(this, programButton));
		// This is checked on every onStart, so returning to the screen shows the current
		// collection state.
		if (CollectionDao.find(resolver, "programs_collection", program.getProgramId())!=null){
			// in collection
			programButton.setBackgroundResource(R.drawable.selector_item_top_selected); // selected background
			((ImageView)findViewById(R.id.actions_program_icon)).setImageResource(R.drawable.item_icon_like);	
		} else {
			programButton.setBackgroundResource(R.drawable.selector_item_top); // normal background
			((ImageView)findViewById(R.id.actions_program_icon)).setImageResource(R.drawable.song_icon_collection);	
		}
		
    }

}
