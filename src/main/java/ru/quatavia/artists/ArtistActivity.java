/*
 * Shows one artist's songs from a local table named by the artist's key, and fills it from the
 * server page by page. onCreate gets the artist from saved state or the intent, builds the list
 * with a header row and ArtistSongsAdapter, then registers itself as the artist's listener and
 * starts loadRevision. Results come back through onRevisionChanged, which clears the cached songs,
 * and onPageLoaded, which hands the new rows to ArtistDataLoadedRunnable on the UI thread. The
 * helper listener classes reach into the package-private fields here: the artist, the play button,
 * the header layout and the two paging flags.
 */
package ru.quatavia.artists;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.model.Revision;
import ru.quatavia.songs.Song;
import ru.quatavia.ui.AbstractListActivity;

public class ArtistActivity extends AbstractListActivity {

    /**
     * The package-private fields are read and written directly by the Artist* listener and
     * runnable classes.
     */
    Artist artist;
    LinearLayout topItemLayout;
    ImageView playButton;

    protected View.OnClickListener songPlayListener = new ArtistSongPlayClickListener(this);
    protected View.OnClickListener songItemListener = new ArtistSongItemClickListener(this);

    /**
     * ArtistScrollListener sets these two flags while paging, and onPageLoaded clears both once a
     * page arrives.
     */
    boolean loadingMore = false;
    boolean loadMoreRequested = false;

    private final AbsListView.OnScrollListener scrollListener = new ArtistScrollListener(this);

    @Override
    protected void onResultObject(Object result) {
        // The play state is kept only if a song was already playing and its group name matches
        // this artist's name. In every other case playback is shown as stopped here.
        if (result != null && (result instanceof Song) && Song.playingSong != null
            && Song.playingSong.getGroupName().equals(artist.getName())) {
            Song.playingSong = (Song) result;
            playButton.setImageResource(R.drawable.list_button_onair_pause);
        } else {
            Song.playingSong = null;
            playButton.setImageResource(R.drawable.list_button_onair_play);
        }
        refresh();
    }

    /**
     * This may be called off the UI thread, so the flags are reset here and the view and database
     * work is posted with runOnUiThread.
     */
    @Override
    public void onPageLoaded(final List items, final Revision revision) {
        loadingMore = false;
        loadMoreRequested = false;
        this.runOnUiThread(new ArtistDataLoadedRunnable(this, items, revision));
    }

    @Override
    public void onRevisionChanged(Revision revision) {
        // A new revision makes the cached songs stale, so they are removed for this artist's key
        // before the revision is stored.
        String key = artist.getKey();
        ChartSongsTable.clearChartSongs(resolver, key);
        RevisionDb.saveRevision(resolver, revision);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("onCreate", "ArtistActivity");

        // Saved state takes priority over the intent extra, so a recreated activity keeps the
        // artist saved by onSaveInstanceState, including its loaded songs.
        if (savedInstanceState != null) {
            artist = savedInstanceState.getParcelable("artist");
        } else {
            artist = getIntent().getParcelableExtra("artist");
        }
        setContentView(R.layout.artist);

        // This runs before ArtistSongsAdapter below queries the table URI for this key.
        DatabaseProvider.prepare(artist.getKey(), 4);
        initPlayerButton();
        String key = artist.getKey();
        TextView text = (TextView) findViewById(R.id.artist_name);
        text.setText(artist.getName());

        this.adapter = new ArtistSongsAdapter(this, songPlayListener, songItemListener, key);

        // Pull out the ListView
        listView = (ListView) findViewById(R.id.list);

        // Create and add the header
        LayoutInflater inf = LayoutInflater.from(this);
        View v = inf.inflate(R.layout.top_item_list, null);
        TextView headerText = (TextView) v.findViewById(R.id.top_item_list_text);
        headerText.setText(R.string.listen_all_songs);
        // The header is not selectable (isSelectable is false), and it is added before setAdapter.
        // Older ListView versions reject headers added after an adapter is set.
        listView.addHeaderView(v, null, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(scrollListener);
        topItemLayout = (LinearLayout) findViewById(R.id.top_item_list);
        // The header gets the top-item background only when cached songs already exist;
        // ArtistDataLoadedRunnable sets the same background once a page brings rows.
        if (ChartSongsTable.countChartSongs(resolver, key) > 0) {
            topItemLayout.setBackgroundResource(R.drawable.selector_item_top);
        }
        playButton = (ImageView) findViewById(R.id.top_item_list_play);
        playButton.setOnClickListener(new ArtistPlayButtonListener(this));

        // The listener and the stored revision are set before loadRevision, so the load can
        // compare against the saved revision and report back to this activity.
        artist.setListener(this);
        artist.setRevision(RevisionDb.getRevision(resolver, artist.getKey()));

        StringBuffer buffer = new StringBuffer();
        buffer.append(getString(R.string.wait_loading)).append(" ").append(
                getString(R.string.downloading_songs_list));
        this.showProgress(buffer.toString());
        artist.loadRevision();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (artist != null) {
            artist.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        String key = artist.getKey();
        // If the table gained rows while the activity was paused, a new adapter with a fresh query
        // replaces the old one; otherwise the current cursor is kept.
        if (ChartSongsTable.countChartSongs(resolver, key) > adapter.getCount()) {
            adapter = new ArtistSongsAdapter(this, songPlayListener, songItemListener, key);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The whole Artist is stored, including its songs and revision, through writeToParcel.
        outState.putParcelable("artist", artist);
        super.onSaveInstanceState(outState);
    }

}
