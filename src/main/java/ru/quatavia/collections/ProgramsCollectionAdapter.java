/*
 * Shows the favorite radio programs stored in the "programs_collection" table. Unlike the
 * favorites adapter, the constructor queries the table at once, and refresh() queries it again
 * through the same URI. bindView builds a Program from each row. It sets a position-dependent
 * background, the caption and title, and a play button whose icon tells whether that program is on
 * air now. The play button and the row item both carry the Program as their tag.
 */
package ru.quatavia.collections;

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
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.Program;
import ru.quatavia.ui.BaseCursorAdapter;

/**
 * Адаптер хранения любимых программ.
 */
public class ProgramsCollectionAdapter extends BaseCursorAdapter {
    /**
     * Kept for refresh(); the constructor builds the same URI again because a field cannot be used
     * before the super call.
     */
    private final Uri programsUri = DatabaseProvider.getTableUri("programs_collection");

    /**
     * Конструктор адапетра.
     * @param context текущий контекст.
     * @param playListener слушатель клика "плей"
     * @param viewListener слушетель клика "вйю"
     * @param contextMenuListener слушатель контекстного меню
     */
    public ProgramsCollectionAdapter(Context context, OnClickListener playListener, OnClickListener viewListener, OnCreateContextMenuListener contextMenuListener) {
        super(context, context.getContentResolver().query(DatabaseProvider.getTableUri("programs_collection"), CollectionDao.columns, null, null, null));

        // Entry 0 goes to the play button and entry 1 to the row item in bindView, so the order
        // matters.
        List<OnClickListener> l = new ArrayList<OnClickListener>();
        l.add(playListener);
        l.add(viewListener);

        items = l;

        this.contextMenuListener = contextMenuListener;
    }

    /*
	 * (non-Javadoc)
	 * @see ru.quatavia.ui.BaseCursorAdapter#refresh()
	 */
    @Override public void refresh() {
        changeCursor(context.getContentResolver().query(programsUri, CollectionDao.columns, null, null, null));
        notifyDataSetChanged();
    }

    /*
     * (non-Javadoc)
     * @see ru.quatavia.ui.BaseCursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    @Override public void bindView(View view, Context context, Cursor cursor) {
        // A lone row gets the button drawable. Otherwise the first, last and middle rows get the
        // top, bottom and item selectors, so four rows use top, item, item, bottom.
        if (cursor.isFirst() && cursor.getCount() == 1)
            ((LinearLayout)view).setBackgroundResource(R.drawable.selector_button);
        else if (cursor.isFirst())
            ((LinearLayout)view).setBackgroundResource(R.drawable.selector_item_top);
        else if (cursor.isLast())
            ((LinearLayout)view).setBackgroundResource(R.drawable.selector_item_bottom);
        else
            ((LinearLayout)view).setBackgroundResource(R.drawable.selector_item);


        Program program = Program.fromCursor(cursor);

        TextView programName = (TextView)view.findViewById(R.id.program_name);
        programName.setText(program.getCaption());

        // The station text view shows the program's title, while its caption went to the name view
        // above.
        TextView stationName = (TextView)view.findViewById(R.id.program_station);
        stationName.setText(program.getTitle());

        ImageView playButton = (ImageView)view.findViewById(R.id.program_play);
        playButton.setTag(program);
        playButton.setOnClickListener((OnClickListener)items.get(0));

        // The pause icon marks the program whose id matches the current air. If nothing is on air,
        // every row shows the play selector.
        if (Air.currentAir != null && Air.currentAir.getProgramId() == program.getProgramId())
            playButton.setImageResource(R.drawable.list_button_item_pause);
        else
            playButton.setImageResource(R.drawable.selector_play_item);

        View item = view.findViewById(R.id.programs_list_item);
        item.setTag(program);
        item.setOnClickListener((OnClickListener)items.get(1));
        item.setOnCreateContextMenuListener(contextMenuListener);
    }

    /*
     * (non-Javadoc)
     * @see ru.quatavia.ui.BaseCursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
     */
    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.programs_list_item, parent, false);
    }
}
