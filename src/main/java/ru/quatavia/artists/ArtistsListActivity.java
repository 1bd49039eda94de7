/*
 * Lists chart artists from the local table and refreshes them from the server through
 * ChartArtistsLoader, with a search bar and page-by-page loading. onCreate wires the adapter,
 * scroll listener, loader and search helper, and starts a server load only if the last one was
 * more than three hours ago. Loader callbacks save the revision and clear the table, or post a
 * page to ArtistsListUpdater on the UI thread. Playing an artist whose songs are not cached goes
 * through a RevisionDbListener, which reports back through onUpdate and ends in playArtist.
 */
package ru.quatavia.artists;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartArtistsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;
import ru.quatavia.model.RevisionDbListener;
import ru.quatavia.model.UpdateListener;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.search.ProgressLoader;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;
import ru.quatavia.ui.AbstractSearchListActivity;

public class ArtistsListActivity extends AbstractSearchListActivity implements UpdateListener {

    /**
     * Static, so the three-hour limit applies across every instance of this activity for the life
     * of the process.
     */
    private static long lastLoadTime = 0;

    /**
     * ArtistsListPlayClickListener reads dataListener and songsLoader and replaces songsLoader;
     * the scroll listener uses artistsLoader and the paging flags.
     */
    UpdateListener dataListener;
    RevisionDbListener songsLoader;
    ChartArtistsLoader artistsLoader;

    boolean loadingMore = false;
    boolean loadMoreRequested = false;

    private final AbsListView.OnScrollListener scrollListener = new ArtistsListScrollListener(this);

    protected View.OnClickListener artistPlayListener = new ArtistsListPlayClickListener(this);

    protected View.OnClickListener artistDetailListener = new ArtistsListDetailClickListener(this);

    void playArtist(final Artist artist) {
        // Detaching the pending songs loader stops it from calling onUpdate again. The artist must
        // hold at least one song, because get(0) picks the starting song.
        if (songsLoader != null) {
            songsLoader.setListener((UpdateListener) null);
        }
        PlaybackController player = PlaybackController.getInstance();
        player.setList(artist);
        player.setIndex(SongsList.indexOfSong(artist, (Song) artist.get(0)));
        startPlayer(player.getItem());
    }

    @Override
    protected void onResultObject(Object result) {
        Log.d("activity", "updatePlayButtons()");
        // Any Song result becomes the playing song, whatever its artist; any other result clears
        // playback. The refresh then redraws the play icons.
        if (result != null && (result instanceof Song)) {
            Song.playingSong = (Song) result;
        } else {
            Song.playingSong = null;
        }
        refresh();
    }

    @Override
    public void onPageLoaded(final List items, final Revision revision) {
        // Clearing both flags lets ArtistsListScrollListener request the next page.
        loadingMore = false;
        loadMoreRequested = false;
        this.runOnUiThread(new ArtistsListUpdater(this, revision, items));
    }

    @Override
    public void onRevisionChanged(Revision revision) {
        // The revision is stored before the cached artists are cleared, and pages that arrive
        // later refill the table.
        RevisionDb.saveRevision(resolver, revision);
        ChartArtistsTable.clearChartArtists(resolver);
    }

    @Override
    public void onUpdate(final Object result) {
        // A null result means the songs could not be delivered, so nothing plays.
        if (result != null) {
            playArtist((Artist) result);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("onCreate", "ArtistsListActivity");

        // The activity is its own update listener, and ArtistsListPlayClickListener passes it to
        // the songs loader.
        this.dataListener = this;
        this.adapter = new ArtistsAdapter(this, artistPlayListener, artistDetailListener, this);

        // Pull out the ListView and set the adapter to it.
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);

        TextView text = (TextView) findViewById(R.id.title_soft_bar);
        text.setText(getResources().getString(R.string.top100_artists));

        artistsLoader = new ChartArtistsLoader();
        artistsLoader.setListener(this);
        // The loader starts from the stored revision for its key, so loadRevision can tell whether
        // the chart changed.
        artistsLoader.setRevision(RevisionDb.getRevision(resolver, artistsLoader.getKey()));

        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.wait_loading_search)).append(" ").append(
                getString(R.string.wait_loading_search_artists));
        searchHelper = new ProgressLoader(this, this, buffer.toString(), "artist", this, resolver);
        long loadTime = System.currentTimeMillis();
        // reload from the server at most once every 3 hours
        if (lastLoadTime + 3 * 3600 * 1000 < loadTime) {
            lastLoadTime = loadTime;
            buffer = new StringBuffer();
            buffer.append(getString(R.string.wait_loading)).append(" ").append(
                    getString(R.string.downloading_artists_list));
            this.showProgress(buffer.toString());
            artistsLoader.loadRevision();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (artistsLoader != null) {
            // Cancelling the loader and detaching the songs loader keeps late callbacks from
            // reaching a destroyed activity.
            artistsLoader.cancel();
        }
        if (songsLoader != null) {
            songsLoader.setListener((UpdateListener) null);
            songsLoader = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        banner.setSection('5');
    }

    @Override
    public boolean onSearchRequested() {
        actionBarDivider.setVisibility(View.GONE);
        // The first request only opens the search bar and the soft keyboard; a request while the
        // bar is open runs the search with the current query. Returning false stops the system
        // search UI from opening.
        if (!searchBarVisible) {
            searchText.setVisibility(View.VISIBLE);
            searchBarVisible = true;
            actionBarSub.setVisibility(View.GONE);
            searchText.requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } else {
            searchHelper.search(searchQuery);
        }
        return false;
    }

}
