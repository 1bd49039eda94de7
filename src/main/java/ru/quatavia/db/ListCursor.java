package ru.quatavia.db;

import android.database.MatrixCursor;

/**
 * A cursor over rows built in memory, with the columns of the table it stands in for.
 */
public class ListCursor extends MatrixCursor {

	public ListCursor( String[] columns ) {
		super( columns );
	}
}
