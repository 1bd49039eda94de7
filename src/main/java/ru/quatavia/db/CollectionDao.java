/*
 * Stores and reads Program rows in a named programs table through the content resolver; insertAll
 * instead writes straight to the provider's database in one transaction. Each helper gets its URI
 * from DatabaseProvider.getTableUri, which creates the table on first use, so a query on a fresh
 * database returns no rows instead of failing.
 */
package ru.quatavia.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import ru.quatavia.programs.Program;

/**
 * Static helpers for a programs table named by db_name: the chart ("chartprograms") and the
 * favourite programs ("programs_collection").
 */
public class CollectionDao {

	/**
	 * Program.fromCursor reads columns 1 to 8 by position.
	 */
	public static final String[] columns = { "_id", "caption", "program_id", "station_id", "project_id", "title", "frequency", "logo", "rating" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	/**
	 * Built directly rather than through getTableUri, so using it does not create the table.
	 */
	public static final Uri contentUri = Uri.parse( baseUri + "chartprograms" );

	private static Cursor cursor;

	public static void setCursor( Cursor cursor ) {
		CollectionDao.cursor = cursor;
	}

	public static void clear( ContentResolver resolver, String db_name ) {
		resolver.delete( DatabaseProvider.getTableUri( db_name ), null, null );
	}

	/**
	 * The first program with this id, or null.
	 */
	public static Program find( ContentResolver resolver, String db_name, int program_id ) {
		Cursor c = resolver.query( DatabaseProvider.getTableUri( db_name ), columns, "program_id = ?", new String[] { String.valueOf( program_id ) }, null );
		Program program = c.moveToFirst() ? Program.fromCursor( c ) : null;
		c.close();
		return program;
	}

	public static void insert( ContentResolver resolver, String db_name, Program program ) {
		if ( program != null ) {
			resolver.insert( DatabaseProvider.getTableUri( db_name ), toValues( program ) );
		}
	}

	/**
	 * Writes the whole list in one transaction, then notifies once.
	 */
	public static void insertAll( ContentResolver resolver, String db_name, List< Program > programs ) {
		if ( programs == null ) {
			return;
		}
		Uri uri = DatabaseProvider.getTableUri( db_name );
		// Going around the resolver skips the provider's notification after each row. It needs the
		// provider's onCreate to have set the helper.
		SQLiteDatabase db = DatabaseProvider.getDatabaseHelper().getWritableDatabase();
		db.beginTransaction();
		try {
			for ( Program program : programs ) {
				// SQLiteDatabase.insert reports a failed row by returning -1 instead of throwing,
				// so one bad row does not abort the batch.
				db.insert( db_name, null, toValues( program ) );
			}
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful, as when toValues or insert throws, this rolls back
			// every row and the notification below is skipped.
			db.endTransaction();
		}
		resolver.notifyChange( uri, null );
	}

	/**
	 * A null program is ignored.
	 */
	public static void delete( ContentResolver resolver, String db_name, Program program ) {
		if ( program != null ) {
			// Deletes every row that carries this program id, not just the first.
			resolver.delete( DatabaseProvider.getTableUri( db_name ), "program_id = ?", new String[] { String.valueOf( program.getProgramId() ) } );
		}
	}

	/**
	 * _id is left out so that SQLite assigns it; the keys match the PROGRAMS columns in
	 * DatabaseProvider.
	 */
	private static ContentValues toValues( Program program ) {
		ContentValues values = new ContentValues();
		values.put( "caption", program.getCaption() );
		values.put( "program_id", program.getProgramId() );
		values.put( "station_id", program.getStationId() );
		values.put( "project_id", program.getProjectId() );
		values.put( "title", program.getTitle() );
		values.put( "frequency", program.getFrequency() );
		values.put( "logo", program.getLogo() );
		values.put( "rating", program.getRating() );
		return values;
	}
}
