/*
 * Binds the song rows of one artist, read from the table DatabaseProvider maps to the artist's
 * key, into list items with a play button and a clickable body. Both click listeners are stored in
 * the inherited items list, and every bound row shares them.
 */
package ru.quatavia.artists;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.songs.Song;
import ru.quatavia.ui.BaseCursorAdapter;

public class ArtistSongsAdapter extends BaseCursorAdapter {

    private final Uri uri;

    public ArtistSongsAdapter(Context context, View.OnClickListener playListener,
                              View.OnClickListener itemListener, String key) {
        // The first query runs in the constructor with every column in ChartSongsTable.columns, no
        // selection and the default order.
        super(context, context.getContentResolver().query(DatabaseProvider.getTableUri(key),
                                                          ChartSongsTable.columns, null, null, null));

        // The URI is kept so refresh can run the same query again.
        this.uri = DatabaseProvider.getTableUri(key);

        // The order matters: bindView takes the play listener from index 0 and the item listener
        // from index 1.
        final List<View.OnClickListener> actionListeners = new ArrayList<View.OnClickListener>();
        actionListeners.add(playListener);
        actionListeners.add(itemListener);
        this.items = actionListeners;
    }

    @Override
    public void refresh() {
        this.changeCursor(context.getContentResolver()
            .query(uri, ChartSongsTable.columns, null, null, null));
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Only the last row gets the bottom background; every other row uses the plain item
        // background.
        if (cursor.isLast()) {
            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);
        } else {
            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);
        }

        final Song song = Song.fromCursor(cursor);

        final TextView name = (TextView) view.findViewById(R.id.artist_song_name);
        name.setText(song.getSongName());

        final TextView plays = (TextView) view.findViewById(R.id.artist_song_rating);
        plays.setText(String.valueOf(song.getRating()));

        final ImageView play = (ImageView) view.findViewById(R.id.artist_song_play);
        // The Song is stored as the view tag, and ArtistSongPlayClickListener and
        // ArtistSongItemClickListener read it back from there.
        play.setTag(song);
        play.setOnClickListener((View.OnClickListener) this.items.get(0));
        // The pause icon marks the row whose content id matches Song.playingSong.
        if (Song.playingSong != null
            && Song.playingSong.getContentId() == song.getContentId()) {
            play.setImageResource(R.drawable.list_button_item_pause);
        } else {
            play.setImageResource(R.drawable.selector_play_item);
        }

        final View item = view.findViewById(R.id.artist_song_item);
        item.setTag(song);
        item.setOnClickListener((View.OnClickListener) this.items.get(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.artist_song_item, viewGroup, false);
    }

}
