/*
 * Stores a freshly loaded page of chart songs and then refreshes the list screen;
 * SongsListActivity posts it to the UI thread from onPageLoaded.
 */
package ru.quatavia.songs;

import java.util.List;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;

class SaveListRunnable implements Runnable {
	final SongsListActivity activity;
	final Revision revision;
	final List songs;
	
	SaveListRunnable(SongsListActivity activity, Revision revision, List songs) {
		this.activity = activity;
		this.revision = revision;
		this.songs = songs;
	}
	
	@Override
	public void run() {
		String key = activity.songsList.getKey();
		RevisionDb.saveRevision(activity.resolver, revision);	
		// Songs are stored under the list's key, and both writes finish before reloadList, so the
		// reload reads the new rows.
		ChartSongsTable.insertChartSongs(activity.resolver, key, songs);
		activity.reloadList();
		activity.onComplete();
	}
}
