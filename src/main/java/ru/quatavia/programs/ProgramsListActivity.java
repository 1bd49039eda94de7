/*
 * Shows a searchable program list from CollectionDao, plays a program from its row and reloads the
 * "chartprograms" list on a timer. onCreate wires the adapter and click listeners, restores the
 * stored chart revision and starts a revision load at most once per three hours. Loaded pages are
 * saved through ChartSaveRunnable posted to the UI thread, and a changed revision first clears the
 * stored chart. Playback goes through the shared PlaybackController, and the static Air.currentAir
 * decides which row shows pause.
 */
package ru.quatavia.programs;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;
import ru.quatavia.model.RevisionDbListener;
import ru.quatavia.model.UpdateListener;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.search.ProgressLoader;
import ru.quatavia.ui.AbstractSearchListActivity;

public class ProgramsListActivity extends AbstractSearchListActivity implements UpdateListener {

	/**
	 * Static, so the throttle holds across activity instances; the starting value of zero lets the
	 * first onCreate load.
	 */
	private static long lastLoadTime = 0;

	private ChartProgramsLoader chartLoader;

    /**
     * Pending airs load set by ProgramPlayClickListener. It is detached by passing null to
     * setListener before playing and on destroy.
     */
    RevisionDbListener loadTask;
    UpdateListener revisionListener;

    protected OnClickListener playClickListener = new ProgramPlayClickListener(this);
    protected OnClickListener itemClickListener = new ProgramDetailClickListener(this);

    @Override
    protected void onResultObject(Object object) {
        // Any result other than an Air clears the current air, and refresh then redraws the row
        // icons.
        if (object != null && object instanceof Air) {
            Air.currentAir = (Air) object;
        } else {
            Air.currentAir = null;
        }
        refresh();
    }

    @Override
    public void onPageLoaded(List programs, Revision revision) {
        runOnUiThread(new ChartSaveRunnable(this, revision, programs));
    }

    @Override
    public void onRevisionChanged(Revision revision) {
        CollectionDao.clear(resolver, "chartprograms");
        RevisionDb.saveRevision(resolver, revision);
    }

    /**
     * Plays from the program's first air, which means the program must hold at least one item. The
     * index comes from a search by airId, so it is 0 unless an earlier air shares that id.
     */
    public void playProgram(Program program) {
        if (loadTask != null) loadTask.setListener((UpdateListener) null);
        PlaybackController player = PlaybackController.getInstance();
        player.setList(program);
        int airIndex = AirsLoader.indexOfAir(program, (Air) program.get(0));
        player.setIndex(airIndex);
        startPlayer(player.getItem());
    }

    @Override
    public void onSearchResults(Cursor cursor) {
        super.onSearchResults(cursor);
        CollectionDao.setCursor(cursor);
    }

    @Override
    public void onUpdate(Object program) {
        // A non-null sender is the program whose airs have just loaded. Null is ignored.
        if (program != null) playProgram((Program) program);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        Log.d("onCreate", "ProgramsListActivity");
        // Cleared so no row shows pause until a playback result arrives.
        Air.currentAir = null;
        revisionListener = this;
        adapter = new ProgramsAdapter(this, playClickListener, itemClickListener, this);
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);

        TextView mainTitle = (TextView) findViewById(R.id.title_soft_bar);
        mainTitle.setText(getResources().getString(R.string.top100_programs));

        chartLoader = new ChartProgramsLoader();
        chartLoader.setListener(this);
        Revision revision = RevisionDb.getRevision(resolver, chartLoader.getKey());
        chartLoader.setRevision(revision);

        StringBuffer sb = new StringBuffer();
        sb.append(getString(R.string.wait_loading_search));
        sb.append(" ");
        sb.append(getString(R.string.wait_loading_search_programs));

        searchHelper = new ProgressLoader(this, this, sb.toString(), "program", this, resolver);

        long now = System.currentTimeMillis();
        // reload the chart at most once every three hours
        if (lastLoadTime + 10800000L < now) {
            // The time is set before loading, so another onCreate within the window skips the
            // reload even if this load fails; for example, after a load at time t, the next one
            // happens only once now exceeds t + 10,800,000 ms.
            lastLoadTime = now;
            StringBuffer progress = new StringBuffer();
            progress.append(getString(R.string.wait_loading));
            progress.append(" ");
            progress.append(getString(R.string.downloading_programs_list));

            showProgress(progress.toString());
            chartLoader.loadRevision();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (chartLoader != null) {
            chartLoader.cancel();
        }
        // Detaches the pending airs load from this destroyed activity.
        if (loadTask != null) loadTask.setListener((UpdateListener) null);
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.setSection('4');
    }

    @Override
    public boolean onSearchRequested() {
        actionBarDivider.setVisibility(View.GONE);
        // The first search press shows the search field and keyboard, and a later press runs the
        // query; false is returned either way.
        if (!this.searchBarVisible) {
            this.searchText.setVisibility(View.VISIBLE);
            this.searchBarVisible = true;
            this.actionBarSub.setVisibility(View.GONE);
            this.searchText.requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } else {
            searchHelper.search(searchQuery);
        }
        return false;
    }    
}
