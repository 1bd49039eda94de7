/*
 * Manages collection rows in a table named by the caller; each row has a title, the collection's
 * songs table name, a song count and a collection id. Rename, delete and hasCollection select rows
 * by title, while setCollectionCount and getCollection use collection_id. Single inserts and
 * updates go through the ContentResolver. A list is written directly to the writable database in
 * one transaction, followed by a manual change notification.
 */
package ru.quatavia.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.quatavia.collections.Collection;

public class CollectionsTable {

	/**
	 * The db_name column stores the collection's songs table name, as both insert paths write it.
	 */
	public static final String[] columns = { "_id", "title", "db_name", "count", "collection_id" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	public static final Uri contentUri = Uri.parse( baseUri + "collections" );
	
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
	 * No selection, so every collection row in the named table is deleted.
	 */
	public static void clearCollections( ContentResolver resolver, String db_name ) {
		resolver.delete( DatabaseProvider.getTableUri( db_name ), null, null );
	}

	/**
	 * Sets count on every row with that collection_id; when none match, nothing changes.
	 */
	public static void setCollectionCount( ContentResolver resolver, String db_name, int count, int collection_id ) {
		ContentValues values = new ContentValues();
		values.put( "count", count );
		resolver.update( DatabaseProvider.getTableUri( db_name ), values, "collection_id = ?", new String[] { String.valueOf( collection_id ) } );
	}

	/**
	 * Renames every row whose title equals old_title. String.valueOf turns a null old_title into
	 * the text null, so such a call matches only a title spelled that way.
	 */
	public static void renameCollection( ContentResolver resolver, String db_name, String old_title, String new_title) {
		Uri uri = DatabaseProvider.getTableUri( db_name );
		ContentValues values = new ContentValues();
		values.put( "title", new_title);
		resolver.update( uri, values, "title = ?", new String[] { String.valueOf( old_title ) } );
	}

	
	/**
	 * Deletes by title rather than collection_id, so all rows sharing that name are removed; a
	 * null collection does nothing.
	 */
	public static void deleteCollection( ContentResolver resolver, String db_name, Collection collection ) {
		if ( collection != null ) {
			resolver.delete( DatabaseProvider.getTableUri( db_name ), "title = ?", new String[] { String.valueOf( collection.getName() )} );
		}
	}

	public static void insertCollections( ContentResolver resolver, String db_name, List< Collection > collections ) {
		if ( collections != null ) {
			bulkInsert( resolver, DatabaseProvider.getTableUri( db_name ), db_name, collections );
		}
	}

	/**
	 * Inserts a single row through the resolver, filling the same four columns that bulkInsert
	 * binds.
	 */
	public static void insertCollection( ContentResolver resolver, String db_name, Collection collection ) {
		if ( collection != null ) {
			Uri uri = DatabaseProvider.getTableUri( db_name );
			ContentValues values = new ContentValues();
			values.put( "title", collection.getName() );
			values.put( "db_name", collection.getSongsTable() );
			values.put( "count", collection.getCount() );
			values.put( "collection_id", collection.getCollectionId() );
			resolver.insert( uri, values );			
		}
	}

	private static void bulkInsert( ContentResolver resolver, Uri uri, String db_name, List< Collection > collections ) {
		SQLiteDatabase db = DatabaseProvider.getDatabaseHelper().getWritableDatabase();
		DatabaseUtils.InsertHelper helper = new DatabaseUtils.InsertHelper( db, db_name );
		// Column positions in the helper's insert statement, looked up once before the loop.
		Map< String, Integer > index = new HashMap< String, Integer >();
		
		index.put( "title", helper.getColumnIndex( "title" ) );
		index.put( "db_name", helper.getColumnIndex( "db_name" ) );
		index.put( "count", helper.getColumnIndex( "count" ) );
		index.put( "collection_id", helper.getColumnIndex( "collection_id" ) );
		
		// One transaction covers the list. An exception in the loop skips
		// setTransactionSuccessful, so every row inserted before it is rolled back.
		db.beginTransaction();
		try {
			for ( Collection collection : collections ) {
				helper.prepareForInsert();
				helper.bind( index.get( "title" ).intValue(), collection.getName() );
				helper.bind( index.get( "db_name" ).intValue(), collection.getSongsTable() );
				helper.bind( index.get( "count" ).intValue(), collection.getCount() );
				helper.bind( index.get( "collection_id" ).intValue(), collection.getCollectionId() );
				helper.execute();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
		// These writes did not pass through the resolver, so the table uri is notified here; an
		// empty list still notifies.
		resolver.notifyChange( uri, null );
	}

	/**
	 * Returns the first row with the given collection_id, or null when no row has it.
	 */
	public static Collection getCollection( ContentResolver resolver, String db_name, int collection_id ) {
		Collection collection = null;
		String selection = "collection_id = ?";
		String[] args = { String.valueOf( collection_id ) };
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), CollectionsTable.columns, selection, args, null );
		if ( cursor.moveToFirst() ) {
			collection = Collection.fromCursor( cursor );
		}
		cursor.close();
		return collection;
	}

	public static boolean hasCollection( ContentResolver resolver, String db_name, String title ) {
		boolean b = false;
		// A null title returns false without querying.
		if ( title != null ) {
			String selection = "title = ?";
			String[] args = { String.valueOf( title ) };
			Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), CollectionsTable.columns, selection, args, null );
			if ( cursor.getCount() > 0 ) {
				b = true;
			}
			cursor.close();
		}
		return b;
	}

	public static int countCollections( ContentResolver resolver, String db_name ) {
		int count = 0;
		// Counts by fetching every row and reading the cursor size; an empty table gives 0.
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( db_name ), CollectionsTable.columns, null, null, null );
		count = cursor.getCount();
		cursor.close();
		return count;
	}
}
