/*
 * Cursor adapter that lists stations from the stations_collection table. The constructor queries
 * the table, refresh re-queries and swaps in the new cursor, and bindView fills each row from a
 * RadioStation built from the current cursor row. Each row gets a background by its position,
 * shows the logo from stored bytes or starts an icon load, and shows a pause image for the station
 * that is current. The click handlers sit in items by position, and each handler receives the
 * station as its view tag.
 */
package ru.quatavia.collections;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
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
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.RadioStationIconLoader;
import ru.quatavia.ui.BaseCursorAdapter;

public class RadioStationsAdapter extends BaseCursorAdapter {
  private final Uri stationsUri;
  private final ResponseCallback iconLoader;

  public RadioStationsAdapter(Context mContext, View.OnClickListener actionListener, View.OnClickListener clickListener, ResponseCallback callback, View.OnCreateContextMenuListener menuListener) {
    super(mContext,
        mContext.getContentResolver().query(DatabaseProvider.getTableUri("stations_collection"), StationsTable.columns, null, null, null));
    this.stationsUri = DatabaseProvider.getTableUri("stations_collection");
    
    // The order matters: bindView reads index 0 as the play-button listener and index 1 as the row
    // listener.
    List handlers = new ArrayList();
    handlers.add(actionListener);
    handlers.add(clickListener);
    this.items = handlers;
    this.iconLoader = callback;
    contextMenuListener = menuListener;
  }

  /**
   * Re-queries with no selection or sort order, so inserts and deletes made elsewhere appear after
   * the cursor swap and the notify.
   */
  public void refresh() {
    changeCursor(context.getContentResolver().query(stationsUri, StationsTable.columns, null, null, null));
    notifyDataSetChanged();
  }

  public void bindView(View view, Context context, Cursor cursor) {
    // A single row gets the standalone button background. Otherwise the first row gets the top
    // selector, the last row the bottom selector and every row between them the middle one; for
    // example, three rows map to top, middle and bottom.
    if (cursor.isFirst() && cursor.getCount() == 1)
      ((LinearLayout) view).setBackgroundResource(R.drawable.selector_button);
    else if (cursor.isFirst())
      ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_top);
    else if (cursor.isLast())
      ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);
    else {
      ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);
    }

    RadioStation aRS = RadioStation.fromCursor(cursor);
    ((TextView) view.findViewById(R.id.titleRS)).setText(aRS.getTitle());
    String txt = aRS.getFrequency() + " " + context.getResources().getString(R.string.fm);
    ((TextView) view.findViewById(R.id.freqRS)).setText(txt);

    // When no logo bytes are stored, the row shows no image and an icon load is started for the
    // station id with the callback passed to the constructor.
    Bitmap bitmap = null;
    byte[] iconBytes = aRS.getLogoBytes();
    if (iconBytes != null) {
      bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
    } else {
      Log.d("ICON", "downloading small icon");
      RadioStationIconLoader loader = new RadioStationIconLoader();
      loader.load(this.iconLoader, context, aRS.getStationId(), 0);
    }
    ((ImageView) view.findViewById(R.id.iconRS)).setImageBitmap(bitmap);
    ImageButton playButton = ((ImageButton) view.findViewById(R.id.playRS));
    playButton.setTag(aRS);
    playButton.setOnClickListener((View.OnClickListener) this.items.get(0));
    // The station whose id matches RadioStation.current shows the pause image. The image is set in
    // both branches because row views are reused for other stations.
    if ((RadioStation.current != null) && (RadioStation.current.getStationId() == aRS.getStationId())) {
      playButton.setImageResource(R.drawable.list_button_item_pause);
    } else {
      playButton.setImageResource(R.drawable.selector_play_item);
    }
    View stationItem = view.findViewById(R.id.radio_stations_list_item);
    stationItem.setTag(aRS);
    stationItem.setOnClickListener((View.OnClickListener) this.items.get(1));
  }

  /**
   * Only inflates the row layout; bindView sets all content and listeners.
   */
  public View newView(Context context, Cursor cursor, ViewGroup parent) {
    return this.inflater.inflate(R.layout.radio_stations_list_item, parent, false);
  }
}
