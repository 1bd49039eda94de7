/*
 * Lists the songs stored in one collection's song table. The constructor queries that table
 * through the content provider and passes the cursor to the parent SongsAdapter, and refresh()
 * queries the same URI again. bindView keeps the parent's binding, then adds the song and the
 * click and context-menu listeners to the row item.
 */
package ru.quatavia.collections;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsAdapter;

/**
 * Адаптер для отображения потреков в одной подборке
 */
public class CollectionSongsAdapter extends SongsAdapter {

	private final Uri songsUri;

    public CollectionSongsAdapter(Context context, OnClickListener playListener, OnClickListener itemListener, OnCreateContextMenuListener contextMenuListener, String songsTable) {
    	super(context,
              context.getContentResolver().query(DatabaseProvider.getTableUri(songsTable), ChartSongsTable.columns, null, null, null),
              playListener, itemListener, contextMenuListener);

        songsUri = DatabaseProvider.getTableUri(songsTable);
    }

    @Override public void refresh() {
    	changeCursor(context.getContentResolver().query(songsUri, ChartSongsTable.columns, null, null, null));
        notifyDataSetChanged();
    }

    @Override public void bindView(View view, Context context, Cursor cursor) {
    	super.bindView(view, context, cursor);

		// The Song read from the current cursor row becomes the item's tag, so its click and
		// context-menu listeners can get the song back from the view.
		Song song = Song.fromCursor(cursor);
    	
    	View item =  view.findViewById(R.id.song_item);
    	item.setTag(song);
    	item.setOnClickListener((OnClickListener)items.get(1));
        item.setOnCreateContextMenuListener(contextMenuListener);
    }
}
