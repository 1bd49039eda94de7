/*
 * On each click, toggles the station's membership in the stations_collection table, then sets the
 * button background and the actions icon to match. A fresh table lookup, not any stored flag,
 * decides which way the toggle goes.
 */
package ru.quatavia.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.quatavia.R;
import ru.quatavia.db.StationsTable;
import ru.quatavia.stations.RadioStation;

class FavoriteStationClickListener implements View.OnClickListener {
	final PlayerActivity activity;
	final RadioStation station;
	final LinearLayout layout;
	
	FavoriteStationClickListener(PlayerActivity activity, RadioStation station, LinearLayout layout){
		this.activity = activity;
		this.station = station;
		this.layout = layout;
	}

	@Override
	public void onClick(View v) {
		// A null lookup by station id means the station is absent, so it is inserted; otherwise it
		// is deleted. Two clicks in a row therefore add and then remove it.
		if (StationsTable.getStation(activity.resolver, "stations_collection", station.getStationId()) == null){
			// add station to collection
			StationsTable.insertStation(activity.resolver, "stations_collection", station);
			layout.setBackgroundResource(R.drawable.selector_button_selected); // selected background
			((ImageView)activity.findViewById(R.id.actions_radiostation_icon)).setImageResource(R.drawable.item_icon_like);
		} else {
			// remove station from collection
			StationsTable.deleteStation(activity.resolver, "stations_collection", station);
			layout.setBackgroundResource(R.drawable.selector_button); // normal background
			((ImageView)activity.findViewById(R.id.actions_radiostation_icon)).setImageResource(R.drawable.song_icon_collection);
		}
	}

}
