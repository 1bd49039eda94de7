/*
 * A revision list of stations stored under the name stations. Each item is parsed from JSON by
 * RadioStation.fromJson, the page is always -1 and the filter is rating. Static helpers find a
 * station by id and build a list from a cursor.
 */
package ru.quatavia.stations;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.model.RevisionList;

public class StationList extends RevisionList {

	public StationList() {
		super("stations");
		// Only this constructor turns paging off; the named constructor keeps the parent's
		// setting.
		paged = false;
	}
	
	public StationList(String name) {
		super(name);
	}

	@Override
	protected RadioStation parseItem(JSONObject o) throws JSONException {
		return RadioStation.fromJson(o);
	}

	@Override
	protected int getPage() {
		return -1;
	}
	
	@Override
	protected String getFilter() {
		return "rating";
	}

	/**
	 * Linear search by station id that returns the first matching index, or -1. Every element must
	 * be a RadioStation or the cast throws.
	 */
	public static int indexOfStation(List list, RadioStation station) {
		int stationId = station.getStationId();
		for (int i = 0, size = list.size(); i < size; i++) {
			RadioStation s = (RadioStation) list.get(i);
			if (s.getStationId() == stationId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns null, not an empty list, when the cursor has no rows. Streaming stations are
	 * skipped, so a cursor that has rows can still give an empty list.
	 */
	public static List stationsFromCursor(Cursor cursor) {
		List stations = null;
		if (cursor.moveToFirst()) {
			stations = new ArrayList();
			do {
				RadioStation station = RadioStation.fromCursor(cursor);
				if (!station.isStreaming()) {
					stations.add(station);
				}
			} while (cursor.moveToNext());
		}
		return stations;
	}
}
