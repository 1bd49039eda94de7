/*
 * Keeps chart artists, with group name, artist id, song count, rating and project id, in the fixed
 * chartartists table reached through contentUri. Clearing and lookups go through the
 * ContentResolver. A batch insert writes directly to the writable database in one transaction and
 * then notifies contentUri itself.
 */
package ru.quatavia.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.quatavia.artists.Artist;

public class ChartArtistsTable {

	/**
	 * The projection used by getArtist; _id is first, and the other five columns are the ones
	 * bulkInsert binds.
	 */
	public static final String[] columns = { "_id", "group_name", "artist_id", "songs_count", "rating", "project_id" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	public static final Uri contentUri = Uri.parse( baseUri + "chartartists" );

	static HashMap projectionMap = new HashMap();
	static {
		int length = columns.length;
		for ( int a = 0; a < length; a++ ) {
			projectionMap.put( columns[a], columns[a] );
		}
	}

	/**
	 * No selection, so every chart artist row is removed.
	 */
	public static void clearChartArtists( ContentResolver resolver ) {
		resolver.delete( contentUri, null, null );
	}

	public static void insertChartArtists( ContentResolver resolver, List< Artist > artists ) {
		if ( artists != null ) {
			// The table name is the literal chartartists, the same name as the path of contentUri,
			// which is the uri notified once the rows are written.
			bulkInsert( resolver, contentUri, "chartartists", artists );
		}
	}

	private static void bulkInsert( ContentResolver resolver, Uri uri, String db_name, List< Artist > artists ) {
		SQLiteDatabase db = DatabaseProvider.getDatabaseHelper().getWritableDatabase();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper( db, db_name );
		// Column positions in the helper's insert statement, resolved once before the loop.
		Map< String, Integer > index = new HashMap< String, Integer >();

		index.put( "group_name", helper.getColumnIndex( "group_name" ) );
		index.put( "artist_id", helper.getColumnIndex( "artist_id" ) );
		index.put( "songs_count", helper.getColumnIndex( "songs_count" ) );
		index.put( "rating", helper.getColumnIndex( "rating" ) );
		index.put( "project_id", helper.getColumnIndex( "project_id" ) );

		// One transaction for the whole list: an exception in the loop skips
		// setTransactionSuccessful, so endTransaction discards every row already executed.
		db.beginTransaction();
		try {
			for ( Artist artist : artists ) {
				helper.prepareForInsert();
				helper.bind( index.get( "group_name" ).intValue(), artist.getName() );
				helper.bind( index.get( "artist_id" ).intValue(), artist.getId() );
				helper.bind( index.get( "songs_count" ).intValue(), artist.getSongCount() );
				helper.bind( index.get( "rating" ).intValue(), artist.getRating() );
				helper.bind( index.get( "project_id" ).intValue(), artist.getProjectId() );
				helper.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
		// Observers are notified here because these writes bypass the resolver; a null list never
		// reaches this point.
		resolver.notifyChange( uri, null );
	}

	/**
	 * Returns the first row whose artist_id matches, or null when none does. For example,
	 * getArtist(resolver, 7) queries with the argument "7".
	 */
	public static Artist getArtist( ContentResolver resolver, int artist_id ) {
		Artist artist = null;
		String[] args = { String.valueOf( artist_id ) };
		Cursor cursor = resolver.query( contentUri, ChartArtistsTable.columns, "artist_id = ?", args, null );
		if ( cursor.moveToFirst() ) {
			artist = Artist.fromCursor( cursor );
		}
		cursor.close();
		return artist;
	}

}
