/*
 * Records table names in the tables_names table through a ContentResolver held in a static field.
 * setResolver must run before insertTableName or hasTableName, since both use that field.
 */
package ru.quatavia.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

public class TableNamesTable {

	/**
	 * Shared by every call in this class; it stays null until setResolver is called.
	 */
	private static ContentResolver resolver;

	public static final String[] columns = { "_id", "name" };

	public static final Uri baseUri = Uri.parse( "content://ru.quatavia.db.DatabaseProvider/" );
	public static final Uri contentUri = Uri.parse( baseUri + "tables_names" );

	static HashMap projectionMap = new HashMap();
	static {
		int length = columns.length;
		for ( int a = 0; a < length; a++ ) {
			projectionMap.put( columns[a], columns[a] );
		}
	}

	public static void setResolver( ContentResolver resolver ) {
		TableNamesTable.resolver = resolver;
	}
	
	/**
	 * Each call adds a row; this method does no check for a name already present.
	 */
	public static void insertTableName( String name ) {
		ContentValues values = new ContentValues();
		values.put( "name", name );
		resolver.insert( TableNamesTable.contentUri, values );
	}

	public static boolean hasTableName( String name ) {
		boolean b = false;
		String selection = "name = ?";
		String[] args = { name };
		Cursor cursor = resolver.query( TableNamesTable.contentUri, TableNamesTable.columns, selection, args, null );
		// True when at least one row has exactly this name.
		if ( cursor.getCount() > 0 ) {
			b = true;
		}
		cursor.close();
		return b;
	}

}
