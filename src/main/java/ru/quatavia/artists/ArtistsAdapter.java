/*
 * Binds the chart artists table into list rows with the artist name, a song count with a plural
 * word, and a play button. Row backgrounds depend on the row's position, and the play icon depends
 * on whether the playing song's group name matches the artist. Each row's play button and body
 * carry their Artist as a tag for the two click listeners passed in.
 */
package ru.quatavia.artists;

import android.app.Activity;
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
import ru.quatavia.db.ChartArtistsTable;
import ru.quatavia.songs.Song;
import ru.quatavia.ui.BaseCursorAdapter;
import ru.quatavia.utils.AppUtils;

public class ArtistsAdapter extends BaseCursorAdapter {

    private final String[] pluralForms;

    public ArtistsAdapter(Activity parentActivity, View.OnClickListener playListener,
                          View.OnClickListener itemListener, Context context) {
        super(context, context.getContentResolver().query(ChartArtistsTable.contentUri,
                                                          ChartArtistsTable.columns, null, null,
                                                          null));

        // The three song-word forms are loaded once and given, with the count, to
        // AppUtils.pluralForm for each row.
        this.pluralForms = new String[] {
            context.getResources().getString(R.string.song_1),
            context.getResources().getString(R.string.song_2),
            context.getResources().getString(R.string.song_3)};

        // Index 0 holds the play listener and index 1 the detail listener, as bindView expects.
        final List<View.OnClickListener> actionListeners = new ArrayList<View.OnClickListener>();
        actionListeners.add(playListener);
        actionListeners.add(itemListener);
        this.items = actionListeners;
    }

    @Override
    public void refresh() {
        // Runs the same query again on the chart artists table and swaps in the new cursor so the
        // rows show the current data.
        this.changeCursor(context.getContentResolver().query(ChartArtistsTable.contentUri,
                                                             ChartArtistsTable.columns, null, null,
                                                             null));
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The background is chosen by position. A single row gets the button background; otherwise
        // the first row gets the top, the last the bottom, and the rest the middle. For example,
        // with 3 rows, rows 0, 1 and 2 get top, middle and bottom.
        boolean first = cursor.isFirst();
        int count = cursor.getCount();
        if (first && count == 1) {
            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_button);
        } else if (first) {
            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_top);
        } else if (cursor.isLast()) {
            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);
        } else {
            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);
        }

        // ChartArtistsTable.columns must line up with the indexes 1 to 5 that Artist.fromCursor
        // reads.
        Artist artist = Artist.fromCursor(cursor);

        final TextView name = (TextView) view.findViewById(R.id.artist_name);
        name.setText(artist.getName());
        final TextView songs = (TextView) view.findViewById(R.id.artist_songs_count);
        // For example, 5 songs gives "5 " followed by the form pluralForm picks for 5.
        String text = String.valueOf(artist.getSongCount()) + " "
                      + AppUtils.pluralForm(this.pluralForms, artist.getSongCount());
        songs.setText(text);

        final ImageView play = (ImageView) view.findViewById(R.id.artist_play);
        play.setTag(artist);
        play.setOnClickListener((View.OnClickListener) this.items.get(0));
        // Artists are matched to the playing song by name, so two artists with the same name both
        // show the pause icon.
        if (Song.playingSong != null
            && Song.playingSong.getGroupName().equals(artist.getName())) {
            play.setImageResource(R.drawable.list_button_item_pause);
        } else {
            play.setImageResource(R.drawable.selector_play_item);
        }

        final View item = view.findViewById(R.id.artist_item);
        // ArtistsListDetailClickListener and ArtistsListPlayClickListener read this tag back. The
        // Artist is newly built on each bind, so songs loaded into it are not kept between binds.
        item.setTag(artist);
        item.setOnClickListener((View.OnClickListener) this.items.get(1));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return inflater.inflate(R.layout.artist_item, viewGroup, false);
    }

}
