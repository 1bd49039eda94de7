package ru.quatavia.programs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.DensityTables;
import ru.quatavia.db.AirsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.model.Revision;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.RadioStationIconLoader;
import ru.quatavia.ui.AbstractListActivity;

/**
 * Lists one program's airs below a header with its caption, title, frequency and station logo; it
 * also receives the logo download as the ResponseCallback.
 */
public class ProgramActivity extends AbstractListActivity implements ResponseCallback, DensityTables {
	Program program;
	
	// ссылки на View
	ImageView logoView;

	protected View.OnClickListener playClickListener = new AirPlayToggleListener(ProgramActivity.this);
	
	protected View.OnClickListener airsClickListener = new AirItemClickListener(ProgramActivity.this); 
	
	/**
	 * Flag indicating that loading is in progress now.
	 */
	boolean loadingAirs = false;
	
	boolean moreAirsRequested = false;
	
	/**
	 * Scroll listener of the airs list.
	 */
    private final AbsListView.OnScrollListener scrollListener = new AirsScrollListener(this);;    
    
    
    @Override
	protected void onResultObject(Object subject){
    	
        if (subject!=null && (subject instanceof Air) && (Air.currentAir!=null) && Air.currentAir.getProgramId()==program.getProgramId()){
			Air.currentAir = (Air) subject;
		} else {
			// program is not playing from this Activity
			Air.currentAir = null;
		}
        // The list refreshes in both branches so the play icons follow Air.currentAir.
        this.refresh();
	} 
    
	@Override
	public void onPageLoaded(List subject, Revision revision){
		// runOnUiThread lets this callback arrive on any thread; saving and redisplay run on the
		// UI thread.
		loadingAirs = false;
		moreAirsRequested = false;
		runOnUiThread(new ProgramSaveRunnable(this, revision, subject));		
	}
	
	/**
	 * If revision changed, cached airs of this program are obsolete:
	 * clear them and save the new revision.
	 */
	@Override
	public void onRevisionChanged(Revision revision){
		// remove prev airs from list
		String programKey = program.getKey();
		AirsTable.clearAirs(resolver, programKey);
		RevisionDb.saveRevision(resolver, revision);
	}	
		
	@Override
	public void onResult(byte[] iconData, Object arg){		
		// Null or empty data, or a non-Integer arg, is ignored; arg is read as the station id.
		if (iconData!=null && iconData.length>0
			&& arg instanceof Integer){
			// save icon in station record
			int stationId = (Integer) arg;
			// The icon is stored before it is shown, so the station record holds it even if the
			// activity goes away.
			StationsTable.setIconBig(resolver, "stations", stationId, iconData);
			runOnUiThread(new LogoBitmapRunnable(this, iconData));
		}			
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Log.d("onCreate","ProgramActivity");
        
        // Saved state takes precedence over the intent; the key matches onSaveInstanceState.
        if (savedInstanceState!=null){
       	 	program = savedInstanceState.getParcelable("program");
        } else {
			Intent intent = getIntent();
			program = intent.getParcelableExtra("program");
        }
		
		setContentView(R.layout.list_activity);
		
		DatabaseProvider.prepare(program.getKey(), 7);
		
		initPlayerButton();
				
        String programCacheKey = program.getKey();
        // Reset on every creation, so no air shows as playing until a result arrives.
        Air.currentAir = null;
        adapter = new AirsAdapter(this, playClickListener, airsClickListener, programCacheKey);    
		
		listView = (ListView) findViewById(R.id.list);
		// setup program item as a list header
		View headView = LayoutInflater.from(this).inflate(R.layout.top_item, null);		
		// The header is added before setAdapter. Passing false makes it unselectable, and list
		// positions are shifted by one.
		listView.addHeaderView(headView, null, false);		
        
		listView.setAdapter(adapter);
		
		listView.setOnScrollListener(scrollListener);		
		
		// update head item data	
		((TextView)findViewById(R.id.title_top_item)).setText(program.caption);
		((TextView)findViewById(R.id.subtitle_top_item)).setText(program.title+"  "+program.frequency+" "+getString(R.string.fm));
		
		logoView = (ImageView) findViewById(R.id.logo_top_item);
		
		// A stored logo is shown right away; otherwise a placeholder stays until onResult delivers
		// the download.
		Bitmap bitmap = RadioStation.loadLogo(this, program.stationId);
		
		if (bitmap!=null){
			logoView.setImageBitmap(bitmap);
		} else {
			Log.d("ICON","downloading icon");
			RadioStationIconLoader logoLoader = new RadioStationIconLoader();
			logoLoader.load(this, this, program.stationId, 1);
			logoView.setImageResource(R.drawable.item_station);			
		}				
		
		// The subscription and revision are set before loadRevision so the first load neither
		// misses callbacks nor runs without the stored revision.
		program.setListener(this); // подписаться на уведомления об обоновлении данных
		
		// get revision from db
		Revision revision = RevisionDb.getRevision(resolver, program.getKey());
    	program.setRevision(revision);
    	
   		// show progress
   		StringBuffer message = new StringBuffer();
   		message.append(getString(R.string.wait_loading)).append(" ").append(getString(R.string.downloading_airs_list));
   		showProgress(message.toString());           
		
		// load airs
		program.loadRevision();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if (program!=null)
			program.cancel();
	}
    
    @Override
    public void onPause(){
    	super.onPause();
    	// Loading also stops on pause, so it does not continue while the activity is in the
    	// background. onResume starts it again.
    	if (program!=null)
    		program.cancel();
    }    

    @Override
    public void onResume(){
    	super.onResume();
    	// A load stopped by onPause before the airs arrived starts again.
    	if (program!=null && !program.isLoading() && program.hasNoItems())
    		program.loadRevision();
    }
	
	/**
	 * Called for saving current state when Activity was killed or interrupted. 
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// The whole program, including its loaded airs, is parceled under "program".
		outState.putParcelable("program", program);
		super.onSaveInstanceState(outState);
	}
	
}
