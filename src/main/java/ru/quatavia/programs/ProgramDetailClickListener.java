/*
 * Opens the detail screen for the Program that ProgramsAdapter set as the tag of the clicked row
 * body.
 */
package ru.quatavia.programs;

import android.view.View;
import android.view.View.OnClickListener;

class ProgramDetailClickListener implements OnClickListener {

    final ProgramsListActivity activity;

    ProgramDetailClickListener(ProgramsListActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onClick(View v) {
        Program program = (Program) v.getTag();
        activity.getNavigator().openProgram(program);
    }

}
