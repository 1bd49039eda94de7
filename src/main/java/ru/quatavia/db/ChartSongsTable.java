/*
 * Persists chart songs in a table named by the caller. Each row holds a content id, song and group
 * names, artist id, a text flag, start and end times, lyrics, rating, album name and year, project
 * and station ids, and a position kept in index_id. Single songs are inserted and deleted through
 * the ContentResolver. A list is written straight to the writable database in one transaction
 * followed by a manual change notification. The read methods query the whole table or rows keyed
 * by content_id and index_id, and build Song objects with Song.fromCursor.
 */
package ru.quatavia.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.quatavia.songs.Song;

public class ChartSongsTable {

	/**
	 * Projection used by every query below; it lists the fourteen data columns bound by both
	 * insert paths, after _id.
	 */
	public static final String[] columns = { "_id", "content_id", "name", "group_name", "artist_id", "has_text", "start_at", "end_at", "text",
			"rating", "album_name", "album_year", "project_id", "station_id", "index_id" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	public static final Uri contentUri = Uri.parse( baseUri + "chartsongs" );

	/**
	 * Maps each column name to itself, filled by the static block below.
	 */
	static HashMap projectionMap = new HashMap();
	static {
		int length = columns.length;
		for ( int a = 0; a < length; a++ ) {
			projectionMap.put( columns[a], columns[a] );
		}
	}

	/**
	 * Deletes all rows of the named table, since no selection is passed.
	 */
	public static void clearChartSongs( ContentResolver resolver, String db_name ) {
		resolver.delete( DatabaseProvider.getTableUri( db_name ), null, null );
	}

	/**
	 * Removes every row carrying the song's content id, whatever its index_id; a null song does
	 * nothing.
	 */
	public static void deleteChartSong( ContentResolver resolver, String db_name, Song song ) {
		if ( song != null ) {
			resolver.delete( DatabaseProvider.getTableUri( db_name ), "content_id = ?", new String[] { String.valueOf( song.getContentId() )} );
		}
	}

	public static void insertChartSongs( ContentResolver resolver, String db_name, List< Song > songs ) {
		if ( songs != null ) {
			bulkInsert( resolver, DatabaseProvider.getTableUri( db_name ), db_name, songs );
		}
	}

	public static void insertChartSong( ContentResolver resolver, String db_name, Song song ) {
		if ( song != null ) {
			Uri uri = DatabaseProvider.getTableUri( db_name );
			ContentValues values = new ContentValues();
			values.put( "content_id", song.getContentId() );
			values.put( "name", song.getSongName() );
			values.put( "group_name", song.getGroupName() );
			values.put( "artist_id", song.getArtistId() );
			// The boolean is stored as 1 or 0, the same encoding bulkInsert uses, so rows from
			// both write paths read back alike.
			values.put( "has_text", ( song.getHasText() ? 1 : 0 ) );
			values.put( "start_at", song.getStartAt() );
			values.put( "end_at", song.getEndAt() );
			values.put( "text", song.getSongText() );
			values.put( "rating", song.getRating() );
			values.put( "album_name", song.getAlbumName() );
			values.put( "album_year", song.getAlbumYear() );
			values.put( "project_id", song.getProjectId() );
			values.put( "station_id", song.getStationId() );
			// The song's position is what fills the index_id column, which hasChartSong later
			// matches on.
			values.put( "index_id", song.getPosition() );
			// A single row goes through the resolver, unlike bulkInsert, which opens the database
			// directly.
			resolver.insert( uri, values );
		}
	}

	private static void bulkInsert( ContentResolver resolver, Uri uri, String db_name, List< Song > songs ) {
		SQLiteDatabase db = DatabaseProvider.getDatabaseHelper().getWritableDatabase();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper( db, db_name );
		// Positions of the fourteen columns in the helper's insert statement, read once so the
		// loop only binds.
		Map< String, Integer > index = new HashMap< String, Integer >();

		index.put( "content_id", helper.getColumnIndex( "content_id" ) );
		index.put( "name", helper.getColumnIndex( "name" ) );
		index.put( "group_name", helper.getColumnIndex( "group_name" ) );
		index.put( "artist_id", helper.getColumnIndex( "artist_id" ) );
		index.put( "has_text", helper.getColumnIndex( "has_text" ) );
		index.put( "start_at", helper.getColumnIndex( "start_at" ) );
		index.put( "end_at", helper.getColumnIndex( "end_at" ) );
		index.put( "text", helper.getColumnIndex( "text" ) );
		index.put( "rating", helper.getColumnIndex( "rating" ) );
		index.put( "album_name", helper.getColumnIndex( "album_name" ) );
		index.put( "album_year", helper.getColumnIndex( "album_year" ) );
		index.put( "project_id", helper.getColumnIndex( "project_id" ) );
		index.put( "station_id", helper.getColumnIndex( "station_id" ) );
		index.put( "index_id", helper.getColumnIndex( "index_id" ) );

		// All songs are inserted in one transaction. If any bind or execute throws, endTransaction
		// runs without setTransactionSuccessful, so the rows already inserted are rolled back.
		db.beginTransaction();
		try {
			for ( Song song : songs ) {
				helper.prepareForInsert();
				helper.bind( index.get( "content_id" ).intValue(), song.getContentId() );
				helper.bind( index.get( "name" ).intValue(), song.getSongName() );
				helper.bind( index.get( "group_name" ).intValue(), song.getGroupName() );
				helper.bind( index.get( "artist_id" ).intValue(), song.getArtistId() );
				// Same 1 or 0 encoding of has_text as insertChartSong.
				helper.bind( index.get( "has_text" ).intValue(), ( song.getHasText() ? 1 : 0 ) );
				helper.bind( index.get( "start_at" ).intValue(), song.getStartAt() );
				helper.bind( index.get( "end_at" ).intValue(), song.getEndAt() );
				helper.bind( index.get( "text" ).intValue(), song.getSongText() );
				helper.bind( index.get( "rating" ).intValue(), song.getRating() );
				helper.bind( index.get( "album_name" ).intValue(), song.getAlbumName() );
				helper.bind( index.get( "album_year" ).intValue(), song.getAlbumYear() );
				helper.bind( index.get( "project_id" ).intValue(), song.getProjectId() );
				helper.bind( index.get( "station_id" ).intValue(), song.getStationId() );
				helper.bind( index.get( "index_id" ).intValue(), song.getPosition() );
				helper.execute();
			}

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
		// Because the writes skipped the resolver, observers of the table uri are notified here;
		// an exception in the loop skips this line.
		resolver.notifyChange( uri, null );
	}

	/**
	 * True when at least one row matches both ids. For example, a row with content 12 at index 4
	 * does not satisfy a check for content 12 at index 3.
	 */
	public static boolean hasChartSong( ContentResolver resolver, String db_name, int content_id, int index_id ) {
		boolean b = false;
		String selection = "content_id = ? AND index_id = ?";
		String[] args = { String.valueOf( content_id ), String.valueOf( index_id ) };
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), ChartSongsTable.columns, selection, args, null );
		if ( cursor.getCount() > 0 ) {
			b = true;
		}
		cursor.close();
		return b;
	}

	
	public static int countChartSongs( ContentResolver resolver, String db_name ) {
		int count = 0;
		// The count is the size of a cursor over every row with all columns, so zero means an
		// empty table.
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), ChartSongsTable.columns, null, null, null );
		count = cursor.getCount();
		cursor.close();
		return count;
	}

	public static List< Song > getChartSongs( ContentResolver resolver, String db_name ) {
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), ChartSongsTable.columns, null, null, null );
		List< Song > songs = new ArrayList< Song >();
		// moveToFirst fails on an empty result, leaving the list empty rather than null.
		if ( cursor.moveToFirst() ) {
			do {
				Song a = Song.fromCursor( cursor );
				songs.add( a );
			} while ( cursor.moveToNext() );
		}
		cursor.close();
		return songs;
	}

}
