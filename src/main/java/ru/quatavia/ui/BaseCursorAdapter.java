/*
 * Base for cursor-backed list adapters that keeps the context and an inflater for subclasses to
 * build rows. Subclasses implement refresh. replaceCursor swaps the cursor and then notifies
 * observers so attached lists redraw.
 */
package ru.quatavia.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CursorAdapter;

import java.util.List;

public abstract class BaseCursorAdapter extends CursorAdapter {

    protected final LayoutInflater inflater;
    protected Context context;
    protected List items;
    protected View.OnCreateContextMenuListener contextMenuListener;

    public BaseCursorAdapter(Context context, Cursor c) {
        super(context, c);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract void refresh();

    /**
     * CursorAdapter.changeCursor closes the previous cursor, so callers must not keep using the
     * old one after this call.
     */
    public void replaceCursor(Cursor c) {
        changeCursor(c);
        notifyDataSetChanged();
    }
}
