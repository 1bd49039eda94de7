/*
 * Background task that looks up the song or program playing on a station at the player's current
 * playback time, and refreshes the service's widgets when it finds one. It also registers itself
 * as the station's data listener, so each later page load repeats the lookup, but only while that
 * same station is still the player's item. The revision and failure callbacks do nothing.
 */
package ru.quatavia.player;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import ru.quatavia.model.DataListener;
import ru.quatavia.model.Revision;
import ru.quatavia.stations.RadioStation;

class StationListUpdateTask extends AsyncTask implements DataListener {
	final PlayerService service;
	RadioStation station;
	
	StationListUpdateTask(PlayerService service){
		this.service = service;
	}
	
	protected Object downloadList(RadioStation ... params){
    	// Only the first station passed to execute is used.
    	station = params[0];
        station.setListener(this);
        // try to get track data immediately
        return station.findSongOrProgram(service.player.getPlaybackTime());
	}
	
	@Override
	public void onPageLoaded(List list, Revision revision){
    	// find track/airs immediately	        	
    	if (!service.player.hasNoItem() && service.player.getItem() == station) {
    		// item was not changed, and it is a player item
    		Object resultObj = station.findActiveAt(service.player.getPlaybackTime());
			// Called directly rather than by AsyncTask, so a null lookup result is skipped the
			// same way a null background result is.
			onPostExecute(resultObj);
		}		
	}
	
	@Override
	public void onRevisionChanged(Revision revision){		
	}
	
		
	@Override
	public void onRevisionUnchanged(){
	}
	
	@Override
	public void onLoadFailed(){
		
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return downloadList((RadioStation[]) params);
	}
	
    @Override
    protected void onPostExecute(Object result) {
        if (result != null) {
        	Log.d("UPDATE", "Downloading list finished");
        	service.updateWidgets();
        }
    }
}
