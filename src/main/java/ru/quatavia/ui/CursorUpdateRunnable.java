/*
 * Runnable that puts a new cursor into the search activity's adapter and hands it to the
 * activity's lifecycle-managed cursors.
 */
package ru.quatavia.ui;

import android.database.Cursor;

class CursorUpdateRunnable implements Runnable {

    final AbstractSearchListActivity activity;
    final Cursor cursor;

    CursorUpdateRunnable(AbstractSearchListActivity act, Cursor c) {
        activity = act;
        cursor = c;
    }

    public void run() {
        activity.adapter.changeCursor(cursor);
        activity.startManagingCursor(cursor);
    }
}
