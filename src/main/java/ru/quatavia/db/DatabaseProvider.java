/*
 * Serves every table of one SQLite database through a content provider, taking the table name from
 * the URI's last path segment. The helper's onCreate declares nothing. Instead, ensureTable issues
 * CREATE TABLE IF NOT EXISTS the first time a name is seen, with columns chosen by schemaOf, and
 * remembers the name so later calls skip the SQL. The static helpers let DAOs reach the same
 * database directly; they do nothing until the provider's onCreate has set databaseHelper. Every
 * write notifies observers of the URI it arrived on.
 */
package ru.quatavia.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's SQLite database behind content://ru.quatavia.db.DatabaseProvider/<table>. A URI's one
 * path segment is a table name; tables named at run time are made on first use, with the columns
 * of the *Table class that reads them.
 */
public class DatabaseProvider extends ContentProvider {

	public static final String AUTHORITY = "ru.quatavia.db.DatabaseProvider";

	private static final Uri baseUri = Uri.parse( "content://" + AUTHORITY + "/" );

	/** Column definitions after _id, in the order of each *Table's columns array. */
	private static final String STATIONS = "station_id INTEGER, title TEXT, frequency REAL, rating INTEGER, icon_small BLOB, icon_big BLOB";
	private static final String SONGS = "content_id INTEGER, name TEXT, group_name TEXT, artist_id INTEGER, has_text INTEGER, start_at TEXT, end_at TEXT, "
			+ "text TEXT, rating INTEGER, album_name TEXT, album_year INTEGER, project_id INTEGER, station_id INTEGER, index_id INTEGER";
	private static final String ARTISTS = "group_name TEXT, artist_id INTEGER, songs_count INTEGER, rating INTEGER, project_id INTEGER";
	private static final String COLLECTIONS = "title TEXT, db_name TEXT, count INTEGER, collection_id INTEGER";
	private static final String AIRS = "air_id INTEGER, stream_id INTEGER, start_at TEXT, end_at TEXT, project_id INTEGER";
	private static final String PROGRAMS = "caption TEXT, program_id INTEGER, station_id INTEGER, project_id INTEGER, title TEXT, frequency REAL, logo TEXT, rating INTEGER";
	private static final String NAMES = "name TEXT";
	private static final String REVISIONS = "name TEXT UNIQUE, base_name TEXT, revision_id INTEGER, page INTEGER, block_count INTEGER";

	private static SQLiteOpenHelper databaseHelper;
	/**
	 * Synchronized because DAOs call in from worker threads. The contains-then-add in ensureTable
	 * is not atomic, but IF NOT EXISTS makes a second create harmless.
	 */
	private static final Set< String > tables = Collections.synchronizedSet( new HashSet< String >() );

	public static SQLiteOpenHelper getDatabaseHelper() {
		return databaseHelper;
	}

	public static Uri getTableUri( String name ) {
		ensureTable( name, schemaOf( name ) );
		return Uri.parse( baseUri + name );
	}

	/**
	 * Makes sure the table exists: kind 7 with the airs columns, any other kind with the chart
	 * songs columns.
	 */
	public static void prepare( String table, int kind ) {
		// A table that is already remembered or already present keeps its columns, whatever kind
		// is passed.
		ensureTable( table, kind == 7 ? AIRS : SONGS );
	}

	/**
	 * For example, "airs" with any suffix gives AIRS, "collection_rhythm" gives COLLECTIONS, and
	 * any other unlisted name falls through to SONGS.
	 */
	private static String schemaOf( String name ) {
		if ( name.startsWith( "airs" ) ) {
			return AIRS;
		} else if ( name.equals( "stations" ) || name.equals( "stations_collection" ) ) {
			return STATIONS;
		} else if ( name.equals( "chartprograms" ) || name.equals( "programs_collection" ) ) {
			return PROGRAMS;
		} else if ( name.equals( "collections" ) || name.equals( "collection_favorite" ) || name.equals( "collection_rhythm" ) ) {
			return COLLECTIONS;
		} else if ( name.equals( "chartartists" ) ) {
			return ARTISTS;
		} else if ( name.equals( "tables_names" ) ) {
			return NAMES;
		} else if ( name.equals( "revisions" ) ) {
			return REVISIONS;
		}
		return SONGS;
	}

	private static void ensureTable( String name, String schema ) {
		// With no helper yet, nothing is recorded, so a later call tries again.
		if ( databaseHelper != null && !tables.contains( name ) ) {
			SQLiteDatabase db = databaseHelper.getWritableDatabase();
			db.execSQL( "CREATE TABLE IF NOT EXISTS \"" + name + "\" (_id INTEGER PRIMARY KEY, " + schema + ")" );
			tables.add( name );
		}
	}

	private static String tableOf( Uri uri ) {
		String name = uri.getLastPathSegment();
		ensureTable( name, schemaOf( name ) );
		return name;
	}

	/**
	 * Opens the database once per process, where the provider is made.
	 */
	@Override
	public boolean onCreate() {
		// Drops names remembered by an earlier instance in this process, so their tables are
		// checked again.
		tables.clear();
		// Version 1 with empty callbacks: tables exist only through ensureTable, so editing a
		// column string never alters a table that was already created.
		databaseHelper = new SQLiteOpenHelper( getContext(), "quatavia.db", null, 1 ) {
			@Override
			public void onCreate( SQLiteDatabase db ) {
			}

			@Override
			public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
			}
		};
		return true;
	}

	@Override
	public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder ) {
		Cursor cursor = databaseHelper.getReadableDatabase().query( tableOf( uri ), projection, selection, selectionArgs, null, null, sortOrder );
		// Tying the cursor to the same URI that writes notify lets observers of this cursor see
		// later changes.
		cursor.setNotificationUri( getContext().getContentResolver(), uri );
		return cursor;
	}

	@Override
	public Uri insert( Uri uri, ContentValues values ) {
		long id = databaseHelper.getWritableDatabase().insert( tableOf( uri ), null, values );
		getContext().getContentResolver().notifyChange( uri, null );
		// The new row id is appended; SQLiteDatabase.insert gives -1 when the row is not written.
		return ContentUris.withAppendedId( uri, id );
	}

	@Override
	public int update( Uri uri, ContentValues values, String selection, String[] selectionArgs ) {
		int count = databaseHelper.getWritableDatabase().update( tableOf( uri ), values, selection, selectionArgs );
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public int delete( Uri uri, String selection, String[] selectionArgs ) {
		int count = databaseHelper.getWritableDatabase().delete( tableOf( uri ), selection, selectionArgs );
		getContext().getContentResolver().notifyChange( uri, null );
		return count;
	}

	@Override
	public String getType( Uri uri ) {
		// No MIME type is reported for any URI.
		return null;
	}
}
