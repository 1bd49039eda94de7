/*
 * Handles the play button on a program row. It first fills the program's airs from the local
 * table. If the list is still empty, it starts a revision load that reports to revisionListener,
 * which is the activity, and shows progress; the activity's onUpdate plays a non-null program it
 * receives. If airs are present, it stops playback when this program owns the current air and
 * otherwise plays the program.
 */
package ru.quatavia.programs;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import ru.quatavia.R;
import ru.quatavia.db.AirsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.model.RevisionDbListener;

class ProgramPlayClickListener implements OnClickListener {

    final ProgramsListActivity activity;

    ProgramPlayClickListener(ProgramsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {

        ((ImageView) view).setImageResource(R.drawable.list_button_item_pause);

        final Program program = (Program) view.getTag();

        DatabaseProvider.prepare(program.getKey(), 7);
        
        // The local table is tried first, so the network is used only when nothing is stored.
        if (program.hasNoItems()) {
            program.addAll(AirsTable.getAirs(activity.resolver, program.getKey()));
        }

        if (program.hasNoItems()) {
            activity.loadTask = new RevisionDbListener(2, program.getKey(), activity.resolver, activity.revisionListener, program);
            program.setListener(activity.loadTask);

            StringBuffer sb = new StringBuffer();
            sb.append(activity.getString(R.string.wait_loading));
            sb.append(" ");
            sb.append(activity.getString(R.string.downloading_airs_list));

            activity.showProgress(sb.toString());
            program.loadRevision();
        } else {
            if (Air.currentAir != null && program.getProgramId() == Air.currentAir.getProgramId()){
                Air.currentAir = null;
                activity.stopPlayer();
            } else {
                activity.playProgram(program);
            }
        }

        // Rebinds the rows so the play and pause icons follow Air.currentAir.
        activity.refresh();

    }

}
