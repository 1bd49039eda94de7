package ru.quatavia.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import ru.quatavia.model.Revision;

/**
 * Keeps each list's revision in the revisions table, one row per fullName.
 */
public class RevisionDb {

	private static final String[] columns = { "_id", "name", "base_name", "revision_id", "page", "block_count" };

	/**
	 * A null revision, or one without a name, is ignored.
	 */
	public static void saveRevision( ContentResolver resolver, Revision revision ) {
		if ( revision == null || revision.fullName == null ) {
			return;
		}
		Uri uri = DatabaseProvider.getTableUri( "revisions" );
		ContentValues values = new ContentValues();
		values.put( "name", revision.fullName );
		values.put( "base_name", revision.baseName );
		values.put( "revision_id", revision.revisionId );
		values.put( "page", revision.page );
		values.put( "block_count", revision.blockCount );
		if ( resolver.update( uri, values, "name = ?", new String[] { revision.fullName } ) == 0 ) {
			resolver.insert( uri, values );
		}
	}

	/**
	 * The stored revision, or null when none is stored under this name.
	 */
	public static Revision getRevision( ContentResolver resolver, String name ) {
		Cursor cursor = resolver.query( DatabaseProvider.getTableUri( "revisions" ), columns, "name = ?", new String[] { name }, null );
		Revision revision = null;
		if ( cursor.moveToFirst() ) {
			revision = new Revision();
			revision.fullName = cursor.getString( 1 );
			revision.baseName = cursor.getString( 2 );
			revision.revisionId = cursor.getInt( 3 );
			revision.page = cursor.getInt( 4 );
			revision.blockCount = cursor.getInt( 5 );
		}
		cursor.close();
		return revision;
	}
}
