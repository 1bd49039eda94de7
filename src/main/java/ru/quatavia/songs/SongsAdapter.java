/*
 * Binds chart song rows from a cursor to list items. Each row gets a background by its place in
 * the list, the song name and artist, a play button showing pause for Song.playingSong, and click
 * and context-menu handlers. The two click listeners live in items, play at index 0 and row at
 * index 1. Each bound view is tagged with its Song so the listeners can read it back.
 */
package ru.quatavia.songs;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.ListCursor;
import ru.quatavia.ui.BaseCursorAdapter;

public class SongsAdapter extends BaseCursorAdapter {

	/**
	 * The order of the adds fixes which listener bindView attaches: listener goes to the play
	 * button and itemListener to the row.
	 */
	public SongsAdapter(Context context, Cursor c, View.OnClickListener listener, View.OnClickListener itemListener,
			View.OnCreateContextMenuListener l) {
		super(context, c);
		List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
		listeners.add(listener);
		listeners.add(itemListener);
		this.items = listeners;
		this.contextMenuListener = l;
	}

	/**
	 * Queries every column listed in ChartSongsTable with no selection and no sort order.
	 */
	public SongsAdapter(Context context, View.OnClickListener listener, View.OnClickListener itemListener) {
		this(context, context.getContentResolver().query(ChartSongsTable.contentUri, ChartSongsTable.columns, null,
				null, null), listener, itemListener, null);
	}

	public SongsAdapter(Context context, View.OnClickListener listener, View.OnClickListener itemListener,
			ListCursor c) {
		this(context, c, listener, itemListener, null);
	}

	/**
	 * Requeries the chart table, so a list first built from a ListCursor shows chart songs after a
	 * refresh.
	 */
	@Override
	public void refresh() {
		changeCursor(context.getContentResolver().query(ChartSongsTable.contentUri, ChartSongsTable.columns, null,
				null, null));
		notifyDataSetChanged();
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// A lone row gets the full button shape. With three rows, row 0 gets the top shape, row 1
		// the middle one and row 2 the bottom one.
		boolean f = cursor.isFirst();
		int count = cursor.getCount();
		if (f && count == 1) {
			((LinearLayout) view).setBackgroundResource(R.drawable.selector_button);
		} else if (f) {
			((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_top);
		} else if (cursor.isLast()) {
			((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);
		} else {
			((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);
		}
		Song song = Song.fromCursor(cursor);
		((TextView) view.findViewById(R.id.song_item_name)).setText(song.getSongName());
		((TextView) view.findViewById(R.id.song_item_artist)).setText(song.getGroupName());
		ImageView playButton = (ImageView) view.findViewById(R.id.song_item_play);
		playButton.setTag(song);
		playButton.setOnClickListener((View.OnClickListener) items.get(0));
		// Matching is by content id, so a different Song object for the same track still shows
		// pause.
		if (Song.playingSong != null && (Song.playingSong.getContentId() == song.getContentId())) {
			playButton.setImageResource(R.drawable.list_button_item_pause);
		} else {
			playButton.setImageResource(R.drawable.selector_play_item);
		}
		View songElement = view.findViewById(R.id.song_item);
		songElement.setTag(song);
		songElement.setOnClickListener((View.OnClickListener) items.get(1));
		songElement.setOnCreateContextMenuListener(contextMenuListener);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.song_item, parent, false);
	}
}
