/*
 * Callbacks through which a search reports results, server errors or failures.
 */
package ru.quatavia.search;

import android.database.Cursor;

public interface SearchListener {
    public abstract void onSearchError(String msg);

    public abstract void onSearchResults(Cursor cursor);

    public abstract void onSearchFailed(String msg);

}
