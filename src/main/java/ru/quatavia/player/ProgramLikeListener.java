/*
 * Toggles a program's entry in the programs collection on click. A program with no stored entry is
 * inserted, one already found is deleted, and the layout background and action icon switch to
 * match.
 */
package ru.quatavia.player;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.programs.Program;

class ProgramLikeListener implements View.OnClickListener {
    final PlayerActivity activity;
    final Program program;
    final LinearLayout layout;

    ProgramLikeListener(PlayerActivity activity, Program program, LinearLayout layout) {
        super();
        this.activity = activity;
        this.program = program;
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        // The lookup uses the program id, while insert and delete receive the whole Program; the
        // icon view is looked up on the activity on every click.
        if (CollectionDao.find(this.activity.resolver, "programs_collection", this.program.getProgramId()) == null) {
            CollectionDao.insert(this.activity.resolver, "programs_collection", this.program);
            this.layout.setBackgroundResource(R.drawable.selector_button_selected);
            ((ImageView) this.activity.findViewById(R.id.actions_program_icon)).setImageResource(R.drawable.item_icon_like);
        } else {
            CollectionDao.delete(this.activity.resolver, "programs_collection", this.program);
            this.layout.setBackgroundResource(R.drawable.selector_button);
            ((ImageView) this.activity.findViewById(R.id.actions_program_icon)).setImageResource(R.drawable.song_icon_collection);
        }
    }
}
