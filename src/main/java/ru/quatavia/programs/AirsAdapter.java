/*
 * Binds rows of one airs table, chosen by key, to list items that show each air's time range and
 * date, with a play button and a clickable body. The key becomes a content URI. The constructor
 * queries that URI for the first cursor, and refresh queries it again and swaps the cursor in. The
 * two click listeners sit in the inherited items list, play at index 0 and item at index 1.
 * bindView attaches them to each row and tags both views with that row's Air.
 */
package ru.quatavia.programs;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.AirsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.ui.BaseCursorAdapter;
import ru.quatavia.utils.AppUtils;

public class AirsAdapter extends BaseCursorAdapter {

    private final Uri uri;

    public AirsAdapter(Context context, OnClickListener playClickListener, OnClickListener itemClickListener, String key) {
        // The super call needs the cursor before the field can be set. The same URI is stored for
        // refresh, and both queries use all AirsTable columns with no selection or sort order.
        super(context, context.getContentResolver().query(DatabaseProvider.getTableUri(key), AirsTable.columns, null, null, null));
        uri = DatabaseProvider.getTableUri(key);
        List list = new ArrayList();
        list.add(playClickListener);
        list.add(itemClickListener);
        // Order matters: bindView reads index 0 as the play listener and index 1 as the item
        // listener.
        items = list;
    }

    @Override
    public void refresh() {
        Cursor cursor = context.getContentResolver().query(uri, AirsTable.columns, null, null, null);
        changeCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        boolean isFirst = cursor.isFirst();
        int count = cursor.getCount();
        // The background depends on the row's position. A single row gets the button background.
        // Otherwise the first row gets the top background, the last row gets the bottom background
        // and any middle row gets the plain item background.
        if (isFirst && count == 1) {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_button);

        } else if (isFirst) {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_top);

        } else if (cursor.isLast()) {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);

        } else {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);

        }


        Air air = Air.fromCursor(cursor);

        ImageView imageView = (ImageView) view.findViewById(R.id.program_play);
        imageView.setImageResource(R.drawable.selector_play_item);

        String time = AppUtils.formatTimeRange(air.startAt, air.endAt);
        TextView textView = (TextView) view.findViewById(R.id.program_time);
        textView.setText(time);

        String day = AppUtils.formatDayMonth(air.startAt, context);
        TextView textDate = (TextView) view.findViewById(R.id.program_date);
        textDate.setText(day);

        ImageView playButton = (ImageView) view.findViewById(R.id.program_play);
        playButton.setTag(air);
        playButton.setOnClickListener((OnClickListener) items.get(0));

        // Only the row whose airId equals the static current air shows pause. Every other row is
        // set back to the play icon.
        if (Air.currentAir != null && Air.currentAir.airId == air.airId) {
            playButton.setImageResource(R.drawable.list_button_item_pause);
        } else {
            playButton.setImageResource(R.drawable.selector_play_item);
        }

        View item = view.findViewById(R.id.program_item);
        item.setTag(air);
        item.setOnClickListener((OnClickListener) items.get(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.program_item, parent, false);
    }

}
