/*
 * Binds the stations list, which mixes station rows with separator rows whose station id is -1000.
 * The play and item click listeners sit in the inherited items list at positions 0 and 1, and each
 * station row gets them with the row's station as tag. Station rows show title, frequency and a
 * small logo decoded from stored bytes; a missing logo starts a download reported to the icon
 * callback. getView, newView and getItemViewType each position the shared cursor on the row before
 * reading it.
 */
package ru.quatavia.stations;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.ui.BaseCursorAdapter;

public class RadioStationCursorAdapter extends BaseCursorAdapter {

    /**
     * Receives small-icon download results; in the list screen this is the activity, which stores
     * them.
     */
    private final ResponseCallback iconCallback;

    public RadioStationCursorAdapter(Context context, View.OnClickListener playListener,
    		View.OnClickListener itemListener, ResponseCallback iconCallback) {
        // The first cursor is the whole stations table with no selection or sort; the activity
        // replaces it with an ordered one.
        super(context, context.getContentResolver().query(StationsTable.contentUri, StationsTable.columns, null, null, null));
        List items = new ArrayList();
        items.add(playListener);
        items.add(itemListener);
        // Order matters: bindView reads index 0 as the play listener and index 1 as the item
        // listener.
        this.items = items;
        this.iconCallback = iconCallback;
    }

    /**
     * Moves the cursor to the given position.
     */
    public Cursor getCursorAtPosition(int position) {
        // Throws rather than returning a bad row: a missing cursor or an out-of-range position is
        // an IllegalStateException.
        final Cursor cursor = getCursor();
        if (cursor == null) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        }

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        return cursor;
    }

    protected View newStationView(ViewGroup parent) {
        return inflater.inflate(R.layout.radio_stations_list_item, parent, false);
    }

    @Override
    public void refresh() {
        // Requeries the whole table unsorted, so a refresh drops any ordering or separators the
        // activity set.
        Cursor c = context.getContentResolver().query(StationsTable.contentUri, StationsTable.columns, null, null, null);
        changeCursor(c);
        notifyDataSetChanged();
    }

    public View newSeparatorView(ViewGroup parent) {
        return inflater.inflate(R.layout.separator_list_item, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // check object type
    	RadioStation station = RadioStation.fromCursor(cursor);

        // The -1000 id marks separator rows; newView chose the separator layout with the same test
        // on the station_id column, so the view has the separator title.
        if (station.getStationId() == -1000) {
            // separator view
            TextView title = (TextView) view.findViewById(R.id.separator_list_item_title);
            title.setText(station.getTitle());
        } else {
            // regular view
            TextView title = (TextView) view.findViewById(R.id.titleRS);
            title.setText(station.getTitle());

            String freq = station.getFrequency() + " " + context.getResources().getString(R.string.fm);
            title = (TextView) view.findViewById(R.id.freqRS);
            title.setText(freq);
            
            byte[] logoBytes = station.getLogoBytes();
            Bitmap logo;
            // Each bind of a row with no stored bytes starts another small-icon request (size
            // argument 0), and the row shows no image meanwhile.
            if (logoBytes != null) {
                logo = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
            } else {
                Log.d("ICON", "downloading small icon");
                RadioStationIconLoader loader = new RadioStationIconLoader();
                loader.load(iconCallback, context, station.getStationId(), 0);
                logo = null;
            }
            
            ImageView img = (ImageView) view.findViewById(R.id.iconRS);
            img.setImageBitmap(logo);

            // Backgrounds follow cursor position over all rows, separators included: a single row
            // gets the full button shape; otherwise first gets top, last bottom, others middle.
            // With three rows that is top, middle, bottom.
            if (cursor.isFirst() && cursor.getCount() == 1) {
                ((LinearLayout) view).setBackgroundResource(R.drawable.selector_button);
            } else {
                if(cursor.isFirst())((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_top);
                else if (cursor.isLast()) {((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);
                } else ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);
            }

            ImageButton b = (ImageButton) view.findViewById(R.id.playRS);
            b.setTag(station);
            // Shared play listener; it reads the station back from this button's tag.
            b.setOnClickListener((View.OnClickListener) items.get(0));

            // the currently playing station shows the pause image
            if (RadioStation.current != null
                    && RadioStation.current.getStationId() == station.getStationId()) {
                b.setImageResource(R.drawable.list_button_item_pause);
            } else {
                b.setImageResource(R.drawable.selector_play_item);
            }

            View itemLayout = view.findViewById(R.id.radio_stations_list_item);
            itemLayout.setTag(station);
            // The whole row opens the station; the tag carries the station object bound here.
            itemLayout.setOnClickListener((View.OnClickListener) items.get(1));
        }
    }

    @Override
    public int getItemViewType(int position) {
       // Returns 1 for separator rows and 0 for stations; a cursor without a station_id column
       // counts every row as a station.
       Cursor cursor = getCursorAtPosition(position);
       int columnIndex = cursor.getColumnIndex("station_id");
       return columnIndex >= 0 && cursor.getInt(columnIndex) == -1000 ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       Cursor cursor = getCursorAtPosition(position);
       View result;
       // Recycled views are reused as is; the list only offers a view of the same type from
       // getItemViewType, so layouts match.
       if (convertView == null)
           result = newView(context, cursor, parent);
       else
           result = convertView;
       bindView(result, context, cursor);
       return result;
    }

    @Override
    public int getViewTypeCount() {
       // Must cover both values getItemViewType returns, 0 and 1.
       return 2;
    }

   @Override
   public View newView(Context context, Cursor cursor, ViewGroup parent) {
       int columnIndex = cursor.getColumnIndex("station_id");
       return columnIndex >= 0 && cursor.getInt(columnIndex) == -1000 ? newSeparatorView(parent) : newStationView(parent);
   }

} // class
