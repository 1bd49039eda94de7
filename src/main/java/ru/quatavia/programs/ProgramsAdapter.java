/*
 * Binds rows of CollectionDao's cursor to list items showing each program's caption and station
 * title, with a play button and a clickable row body. The constructor and refresh run the same
 * query, CollectionDao's content URI and columns with no filter, and refresh swaps the new cursor
 * in. The play and row listeners sit in the inherited items list at indexes 0 and 1, and each
 * row's Program is the tag on both views.
 */
package ru.quatavia.programs;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.ui.BaseCursorAdapter;

public class ProgramsAdapter extends BaseCursorAdapter {

    public ProgramsAdapter(Activity activity, OnClickListener playClickListener, OnClickListener itemClickListener, Context context) {
        super(context, context.getContentResolver().query(CollectionDao.contentUri, CollectionDao.columns, null, null, null));

        List list = new ArrayList();
        list.add(playClickListener);
        list.add(itemClickListener);

        items = list;
    }


    @Override
    public void refresh() {
        Cursor cursor = context.getContentResolver().query(CollectionDao.contentUri, CollectionDao.columns, null, null, null);
        changeCursor(cursor);
        notifyDataSetChanged();
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        boolean isFirst = cursor.isFirst();
        int count = cursor.getCount();

        // The background depends on position: a one-row list uses the button background, and
        // otherwise rows get the top, bottom or middle item background.
        if (isFirst && count == 1) {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_button);

        } else if (isFirst) {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_top);

        } else if (cursor.isLast()) {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item_bottom);

        } else {

            ((LinearLayout) view).setBackgroundResource(R.drawable.selector_item);

        }


        Program program = Program.fromCursor(cursor);

        TextView textName = (TextView) view.findViewById(R.id.program_name);
        textName.setText(program.caption);

        TextView textStation = (TextView) view.findViewById(R.id.program_station);
        textStation.setText(program.title);

        ImageView playButton = (ImageView) view.findViewById(R.id.program_play);
        playButton.setTag(program);
        playButton.setOnClickListener((OnClickListener) items.get(0));


        // Rows are matched by program id, so a program's row keeps showing pause whichever of its
        // airs is current.
        if (Air.currentAir != null && Air.currentAir.getProgramId() == program.getProgramId()) {
            playButton.setImageResource(R.drawable.list_button_item_pause);
        } else {
            playButton.setImageResource(R.drawable.selector_play_item);
        }

        View layout = view.findViewById(R.id.programs_list_item);
        // This listener comes from items index 1, so the constructor must keep play before item.
        layout.setTag(program);
        layout.setOnClickListener((OnClickListener) items.get(1));

    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.programs_list_item, parent, false);
    }


}
