/*
 * Song adapter for a station's playlist. It keeps the parent's row binding, gives the last row the
 * bottom background and every other row the middle one, and fills a time label from the cursor's
 * start_at column. Its rows are song_item views with the time label visible.
 */
package ru.quatavia.stations;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.quatavia.R;
import ru.quatavia.db.ListCursor;
import ru.quatavia.songs.SongsAdapter;
import ru.quatavia.utils.AppUtils;

public class StationSongsAdapter extends SongsAdapter {
	public StationSongsAdapter(Context context, View.OnClickListener listener, View.OnClickListener songListener, ListCursor cursor) {
		super(context, listener, songListener, cursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		LinearLayout layout = (LinearLayout) view;
		// Both branches set a background, so a recycled view that was last in the list does not
		// keep the bottom style.
		if (cursor.isLast()) {
			layout.setBackgroundResource(R.drawable.selector_item_bottom);
		} else {
			layout.setBackgroundResource(R.drawable.selector_item);
		}

		int columnIndex = cursor.getColumnIndex("start_at");
		String time = "";
		// getColumnIndex returns -1 when the cursor has no start_at column, and the label is then
		// left empty rather than throwing.
		if (columnIndex >= 0) {
			String startAt = cursor.getString(columnIndex);
			time = AppUtils.formatTime(startAt);
		}
		TextView timeView = (TextView) view.findViewById(R.id.song_item_time);
		timeView.setText(time);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		final View view = inflater.inflate(R.layout.song_item, parent, false);
		TextView time = (TextView) view.findViewById(R.id.song_item_time);
		// Shown once when the view is made, so every row from this adapter has a time label.
		time.setVisibility(View.VISIBLE);
		return view;
	}
}
