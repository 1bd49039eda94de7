/*
 * Stores radio stations in a table named by the caller; each row holds a station id, title,
 * frequency, rating, and small and big icon blobs. Icons are set and read separately by
 * station_id, and three query methods return cursors sorted by title, frequency or rating. A list
 * is inserted directly into the writable database in one transaction, followed by a manual change
 * notification, while single rows and updates go through the ContentResolver. getStation and
 * getAllStations rebuild RadioStation objects with RadioStation.fromCursor.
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

import ru.quatavia.stations.RadioStation;

public class StationsTable {

	/**
	 * The order matters. getStationIndex reads _id at position 0, getIconSmall reads icon_small at
	 * 5 and getIconBig reads icon_big at 6, so reordering this array changes what those reads
	 * return.
	 */
	public static final String[] columns = { "_id", "station_id", "title", "frequency", "rating", "icon_small", "icon_big" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	public static final Uri contentUri = Uri.parse( baseUri + "stations" );

	/**
	 * Maps each column name to itself, filled once by the static block below.
	 */
	static HashMap projectionMap = new HashMap();
	static {
		int length = columns.length;
		for ( int a = 0; a < length; a++ ) {
			projectionMap.put( columns[a], columns[a] );
		}
	}

	/**
	 * Replaces the big icon on every row with that station_id; with no match, nothing is updated.
	 */
	public static void setIconBig( ContentResolver resolver, String db_name, int station_id, byte[] icon_big ) {
		ContentValues values = new ContentValues();
		values.put( "icon_big", icon_big );
		resolver.update( DatabaseProvider.getTableUri( db_name ), values, "station_id = ?", new String[] { String.valueOf( station_id ) } );
	}

	/**
	 * Same as setIconBig, but for the icon_small column.
	 */
	public static void setIconSmall( ContentResolver resolver, String db_name, int station_id, byte[] icon_small ) {
		ContentValues values = new ContentValues();
		values.put( "icon_small", icon_small );
		resolver.update( DatabaseProvider.getTableUri( db_name ), values, "station_id = ?", new String[] { String.valueOf( station_id ) } );
	}

	/**
	 * Deletes every station row, since no selection is given.
	 */
	public static void clearStations( ContentResolver resolver, String db_name ) {
		resolver.delete( DatabaseProvider.getTableUri( db_name ), null, null );
	}

	/**
	 * Removes all rows with the station's id; a null station does nothing.
	 */
	public static void deleteStation( ContentResolver resolver, String db_name, RadioStation station ) {
		if ( station != null ) {
			resolver.delete( DatabaseProvider.getTableUri( db_name ), "station_id = ?", new String[] { String.valueOf( station.getStationId() ) } );
		}
	}

	public static void insertStations( ContentResolver resolver, String db_name, List< RadioStation > stations ) {
		if ( stations != null ) {
			bulkInsert( resolver, DatabaseProvider.getTableUri( db_name ), db_name, stations );
		}
	}

	public static void insertStation( ContentResolver resolver, String db_name, RadioStation station ) {
		if ( station != null ) {
			Uri uri = DatabaseProvider.getTableUri( db_name );
			ContentValues values = new ContentValues();
			values.put( "station_id", station.getStationId() );
			values.put( "title", station.getTitle() );
			values.put( "rating", station.getRating() );
			values.put( "frequency", station.getFrequency() );
			// The logo bytes go into icon_small and the icon bytes into icon_big, the same mapping
			// bulkInsert binds.
			values.put( "icon_small", station.getLogoBytes() );
			values.put( "icon_big", station.getIconBytes() );
			resolver.insert( uri, values );
		}
	}

	private static void bulkInsert( ContentResolver resolver, Uri uri, String db_name, List< RadioStation > stations ) {
		SQLiteDatabase db = DatabaseProvider.getDatabaseHelper().getWritableDatabase();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper( db, db_name );
		// Positions of the six data columns in the helper's insert statement, resolved once before
		// the loop.
		Map< String, Integer > index = new HashMap< String, Integer >();

		index.put( "station_id", helper.getColumnIndex( "station_id" ) );
		index.put( "title", helper.getColumnIndex( "title" ) );
		index.put( "rating", helper.getColumnIndex( "rating" ) );
		index.put( "frequency", helper.getColumnIndex( "frequency" ) );
		index.put( "icon_small", helper.getColumnIndex( "icon_small" ) );
		index.put( "icon_big", helper.getColumnIndex( "icon_big" ) );

		// All stations go in one transaction: an exception in the loop skips
		// setTransactionSuccessful, and endTransaction rolls back the rows already inserted.
		db.beginTransaction();
		try {
			for ( RadioStation station : stations ) {
				helper.prepareForInsert();
				helper.bind( index.get( "station_id" ).intValue(), station.getStationId() );
				helper.bind( index.get( "title" ).intValue(), station.getTitle() );
				helper.bind( index.get( "rating" ).intValue(), station.getRating() );
				helper.bind( index.get( "frequency" ).intValue(), station.getFrequency() );
				helper.bind( index.get( "icon_small" ).intValue(), station.getLogoBytes() );
				helper.bind( index.get( "icon_big" ).intValue(), station.getIconBytes() );
				helper.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
		// The inserts bypassed the resolver, so observers of the table uri are notified here; a
		// null list never gets this far.
		resolver.notifyChange( uri, null );
	}

	public static int getStationIndex( ContentResolver resolver, String db_name, int station_id ) {
		// Stays -1 when no row has the station_id; a station stored at _id 3 gives 2.
		int index = -1;
		String[] args = { String.valueOf( station_id ) };
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, "station_id = ?", args, null );
		if ( cursor.moveToFirst() ) {
			// row _id starts at 1, the returned index at 0
			index = cursor.getInt( 0 ) - 1;
		}
		cursor.close();
		return index;
	}

	/**
	 * Returns the open cursor, sorted by title ascending, without reading it; the caller must
	 * close it.
	 */
	public static Cursor queryByTitle( ContentResolver resolver, String db_name ) {
		return resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, null, null, "title ASC" );
	}

	/**
	 * Sorted ascending by the stored frequency value; the caller owns and closes the cursor.
	 */
	public static Cursor queryByFrequency( ContentResolver resolver, String db_name ) {
		return resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, null, null, "frequency ASC" );
	}

	/**
	 * Returns the first row with the station_id as a RadioStation, or null when none matches.
	 */
	public static RadioStation getStation( ContentResolver resolver, String db_name, int station_id ) {
		RadioStation station = null;
		String selection = "station_id = ?";
		String[] args = { String.valueOf( station_id ) };
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, selection, args, null );
		if ( cursor.moveToFirst() ) {
			station = RadioStation.fromCursor( cursor );
		}
		cursor.close();
		return station;
	}

	public static List< RadioStation > getAllStations( ContentResolver resolver, String db_name ) {
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, null, null, null );
		List< RadioStation > stations = new ArrayList< RadioStation >();
		// An empty table leaves moveToFirst false, so an empty list comes back.
		if ( cursor.moveToFirst() ) {
			do {
				RadioStation station = RadioStation.fromCursor( cursor );
				stations.add( station );
			} while ( cursor.moveToNext() );
		}
		cursor.close();
		return stations;
	}

	/**
	 * Lowest rating first; as with the other query methods, the caller closes the cursor.
	 */
	public static Cursor queryByRating( ContentResolver resolver, String db_name ) {
		return resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, null, null, "rating ASC" );
	}

	public static byte[] getIconBig( ContentResolver resolver, String db_name, int station_id ) {
		byte[] bytes = null;
		String selection = "station_id = ?";
		String[] args = { String.valueOf( station_id ) };
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, selection, args, null );
		if ( cursor.moveToFirst() ) {
			// Position 6 of the projection is icon_big; the result stays null when no row matches.
			bytes = cursor.getBlob( 6 );
		}
		cursor.close();
		return bytes;
	}

	public static byte[] getIconSmall( ContentResolver resolver, String db_name, int station_id ) {
		byte[] bytes = null;
		String selection = "station_id = ?";
		String[] args = { String.valueOf( station_id ) };
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, selection, args, null );
		if ( cursor.moveToFirst() ) {
			// Position 5 of the projection is icon_small; the result is null when the station is
			// absent.
			bytes = cursor.getBlob( 5 );
		}
		cursor.close();
		return bytes;
	}

	public static int countStations( ContentResolver resolver, String db_name ) {
		int count = 0;
		// Counts every row by the size of a full cursor; an empty table gives 0.
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), StationsTable.columns, null, null, null );
		count = cursor.getCount();
		cursor.close();
		return count;
	}

}
