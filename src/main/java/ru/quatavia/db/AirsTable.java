/*
 * Stores and reads air rows, each holding air, stream and project ids plus start and end times, in
 * a table whose name the caller passes. clearAirs and getAirs go through the ContentResolver.
 * insertAirs writes straight to the writable database inside one transaction and then sends the
 * change notification itself. Air.fromCursor turns each row back into an Air.
 */
package ru.quatavia.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.quatavia.programs.Air;

public class AirsTable {
	/**
	 * Projection passed to the query in getAirs; _id comes first, followed by the five data
	 * columns that bulkInsert fills.
	 */
	public static final String[] columns = { "_id", "air_id", "stream_id", "start_at", "end_at", "project_id" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	public static final Uri contentUri = Uri.parse( baseUri + "airs" );

	/**
	 * Maps each column name to itself, filled once by the static block below when the class loads.
	 */
	static HashMap projectionMap = new HashMap();
	static {
		int length = columns.length;
		for ( int a = 0; a < length; a++ ) {
			projectionMap.put( columns[a], columns[a] );
		}
	}

	/**
	 * No selection is given, so every row of the named table is deleted.
	 */
	public static void clearAirs( ContentResolver resolver, String db_name ) {
		resolver.delete( DatabaseProvider.getTableUri( db_name ), null, null );
	}

	public static void insertAirs( ContentResolver resolver, String db_name, List< Air > airs ) {
		if ( airs != null ) {
			bulkInsert( resolver, DatabaseProvider.getTableUri( db_name ), db_name, airs );
		}
	}

	private static void bulkInsert( ContentResolver resolver, Uri uri, String db_name, List< Air > airs ) {
		SQLiteDatabase db = DatabaseProvider.getDatabaseHelper().getWritableDatabase();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper( db, db_name );
		// Positions of each column inside the helper's insert statement, looked up once so the
		// loop below only binds values.
		Map< String, Integer > index = new HashMap< String, Integer >();

		index.put( "air_id", helper.getColumnIndex( "air_id" ) );
		index.put( "stream_id", helper.getColumnIndex( "stream_id" ) );
		index.put( "start_at", helper.getColumnIndex( "start_at" ) );
		index.put( "end_at", helper.getColumnIndex( "end_at" ) );
		index.put( "project_id", helper.getColumnIndex( "project_id" ) );

		// All rows go in one transaction: if the loop throws, setTransactionSuccessful is skipped
		// and endTransaction rolls back every row inserted so far. An empty list commits nothing
		// but still notifies.
		db.beginTransaction();
		try {
			for ( Air air : airs ) {
				helper.prepareForInsert();
				helper.bind( index.get( "air_id" ).intValue(), air.getAirId() );
				helper.bind( index.get( "stream_id" ).intValue(), air.getStreamId() );
				helper.bind( index.get( "start_at" ).intValue(), air.getStartAt() );
				helper.bind( index.get( "end_at" ).intValue(), air.getEndAt() );
				helper.bind( index.get( "project_id" ).intValue(), air.getProgramId() );
				helper.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
		// The rows did not pass through the resolver, so observers of the table uri are told here;
		// an exception in the loop skips this line.
		resolver.notifyChange( uri, null );
	}

	public static List< Air > getAirs( ContentResolver resolver, String db_name ) {
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), AirsTable.columns, null, null, null );
		List< Air > airs = new ArrayList< Air >();
		// An empty table leaves moveToFirst false, so an empty list is returned.
		if ( cursor.moveToFirst() ) {
			do {
				Air a = Air.fromCursor( cursor );
				airs.add( a );
			} while ( cursor.moveToNext() );
		}
		cursor.close();
		return airs;
	}

}
