/*
 * Shows the favorite collections stored in the "collection_favorite" table, one row per
 * collection. refresh() supplies the cursor, and bindView turns each row into a Collection. It
 * picks a background by the row's place in the list and shows the name and a song count with its
 * plural form. It also sets the play button's icon by whether the currently playing song is in
 * that collection's song table. Both the play button and the row item carry the Collection as
 * their tag for the listeners.
 */
package ru.quatavia.collections;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.songs.Song;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.ui.BaseCursorAdapter;

/**
 * Адаптер для отображения любимых подборок.
 */
public class FavoriteCollectionsAdapter extends BaseCursorAdapter {

	private final boolean hidePlayButton;
	private final ContentResolver resolver;
    private final String[] countForms;
	
	/**
	 * Points at the same table that refresh() queries; the constructor hands the parent no cursor,
	 * so rows appear only once refresh() supplies one.
	 */
	protected Uri favoritesUri = DatabaseProvider.getTableUri("collection_favorite");
	
	/**
	 * Констуктор адаптера.
	 * @param context контекст адаптера
	 * @param playListener слушатель нажатия кнопки плей
	 * @param viewListener слушатель нажатия открытия подборки
	 * @param hidePlayButton скрыть кнопку плей.
	 * @param resolver {@link ContentResolver} для WHERE в кнопке плей.
	 * @param contextMenuListener слушатель контекстного меню.
	 */
	public FavoriteCollectionsAdapter(Context context,
			OnClickListener playListener, OnClickListener viewListener,
			boolean hidePlayButton, ContentResolver resolver,
			OnCreateContextMenuListener contextMenuListener) {
		
		super(context, null);

		// The order sets the indexes: bindView puts entry 0 (play) on the play button and entry 1
		// (view) on the row item.
		List<OnClickListener> l = new ArrayList<OnClickListener>();
		l.add(playListener);
		l.add(viewListener);

		items = l;
		this.hidePlayButton = hidePlayButton;
		this.contextMenuListener = contextMenuListener;
		this.resolver = resolver;
        // AppUtils.pluralForm receives the forms in this order: song_1, song_2, song_3.
        countForms = new String[]{
		        context.getResources().getString(R.string.song_1),
		        context.getResources().getString(R.string.song_2),
		        context.getResources().getString(R.string.song_3)
		};
	}
	
	/*
	 * (non-Javadoc)
	 * @see ru.quatavia.ui.BaseCursorAdapter#refresh()
	 */
	@Override public void refresh() {
		changeCursor(context.getContentResolver().query(favoritesUri, CollectionsTable.columns, null, null, null));
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * @see ru.quatavia.ui.BaseCursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override public void bindView(View view, Context context, Cursor cursor) {
		Collection collection = Collection.fromCursor(cursor);

        // A stored count of -1 marks the collection as disabled, which picks the *_disabled
        // backgrounds below and shows the count as 0.
        boolean disabled = collection.count == -1;


		// The background is chosen by the row's position. A single row gets the centre/button
		// drawable. With three rows, row 0 gets the top drawable, row 1 the middle one and row 2
		// the bottom one.
		if (cursor.isFirst() && cursor.getCount() == 1)
            ((LinearLayout) view).setBackgroundResource(disabled ? R.drawable.list_button_center_disabled : R.drawable.selector_button);
		else if (cursor.isFirst())
            ((LinearLayout) view).setBackgroundResource(disabled ? R.drawable.list_button_top_disabled : R.drawable.selector_item_top);
		else if (cursor.isLast())
            ((LinearLayout) view).setBackgroundResource(disabled ? R.drawable.list_button_bottom_disabled : R.drawable.selector_item_bottom);
		else
            ((LinearLayout) view).setBackgroundResource(disabled ? R.drawable.list_button_item_disabled : R.drawable.selector_item);

		TextView artistName = (TextView)view.findViewById(R.id.artist_name);
		artistName.setText(collection.getName());

		TextView songsCount = (TextView)view.findViewById(R.id.artist_songs_count);
        int cnt = collection == null
                ? 0
                : collection.getCount() == -1
                    ? 0
                    : collection.getCount();
        // The number is followed by the word form chosen by AppUtils.pluralForm from song_1,
        // song_2 and song_3. A stored count of 5 shows "5" and that form, and -1 shows "0".
        String count = String.valueOf(cnt) + " " + AppUtils.pluralForm(countForms, cnt);
		songsCount.setText(count);

		if (hidePlayButton)
			((ImageView)view.findViewById(R.id.artist_play)).setVisibility(View.GONE);

		ImageView playButton = (ImageView)view.findViewById(R.id.artist_play);
		playButton.setTag(collection);
		playButton.setOnClickListener((OnClickListener)items.get(0));

		// The pause icon is shown only when a song is playing and a row with its content id and
		// position exists in this collection's song table. Otherwise the play selector is shown.
		if (Song.playingSong != null &&
			ChartSongsTable.hasChartSong(resolver, collection.getSongsTable(),
										 Song.playingSong.getContentId(),
										 Song.playingSong.getPosition()))
			playButton.setImageResource(R.drawable.list_button_item_pause);
		else
			playButton.setImageResource(R.drawable.selector_play_item);

		View item = view.findViewById(R.id.artist_item);
		item.setTag(collection);
		item.setOnClickListener((OnClickListener)items.get(1));
		item.setOnCreateContextMenuListener(contextMenuListener);
	}

	/*
	 * (non-Javadoc)
	 * @see ru.quatavia.ui.BaseCursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return inflater.inflate(R.layout.artist_item, parent, false);
	}

}
