/*
 * Toggles whether the air screen's program is stored in the "programs_collection" table, which is
 * looked up by program id. After each insert or delete it updates the given row layout and the
 * collection icon to match. A stored program shows the selected top background with the like icon,
 * and a removed one shows the plain top background with the collection icon.
 */
package ru.quatavia.programs;

import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;

class CollectionClickListener implements OnClickListener {

    final LinearLayout layout;
    final AirActivity activity;

    CollectionClickListener(AirActivity pActivity, LinearLayout l) {
        this.activity = pActivity;
        this.layout = l;
    }

    @Override
    public void onClick(View v) {

        // The table is checked again on every click, so the toggle follows what is stored rather
        // than what the icon shows.
        Program stored = CollectionDao.find(activity.resolver, "programs_collection", activity.program.getProgramId());
        // Null means the program is not stored yet, so this click adds it. Otherwise the click
        // removes it.
        if (stored == null) {
            CollectionDao.insert(activity.resolver, "programs_collection", activity.program);
            layout.setBackgroundResource(R.drawable.selector_item_top_selected);
            ImageView coll = (ImageView) activity.findViewById(R.id.actions_program_icon);
            coll.setImageResource(R.drawable.item_icon_like);
        } else {
            CollectionDao.delete(activity.resolver, "programs_collection", activity.program);
            layout.setBackgroundResource(R.drawable.selector_item_top);
            ImageView coll = (ImageView) activity.findViewById(R.id.actions_program_icon);
            coll.setImageResource(R.drawable.song_icon_collection);
        }
    }

}
