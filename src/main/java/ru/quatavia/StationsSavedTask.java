/*
 * Runnable that the dashboard posts to the UI thread. It writes one loaded page of stations into
 * the "stations" table and then calls onComplete on the dashboard.
 */
package ru.quatavia;

import java.util.List;

import ru.quatavia.db.StationsTable;

class StationsSavedTask implements Runnable {
	final DashboardActivity activity;

	final List stations;

	StationsSavedTask(DashboardActivity ac, List stations) {
		this.activity = ac;
		this.stations = stations;
	}

	@Override
	public void run() {
		StationsTable.insertStations(activity.resolver, "stations", stations);
		activity.onComplete();
	}
}
