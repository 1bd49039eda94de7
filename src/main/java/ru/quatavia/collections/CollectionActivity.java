/*
 * Screen that shows the songs of one Collection and lets the user delete them through a context
 * menu. The collection arrives as a parcelable extra, or from saved state after recreation. The
 * activity registers itself as the collection's listener, so server outcomes come back as
 * replaceSongs, onSongRemoved or onRequestFailed and are posted to the UI thread. Outside rhythm
 * mode a signed-in user is required; otherwise the settings screen opens and the activity
 * finishes.
 */
package ru.quatavia.collections;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import ru.quatavia.R;
import ru.quatavia.model.Revision;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.songs.Song;
import ru.quatavia.ui.AbstractListActivity;
import ru.quatavia.utils.DialogUtils;

public class CollectionActivity extends AbstractListActivity implements
        CollectionSongActions {

    /**
     * Must be present in the intent or the saved state, because onCreate reads its songs table
     * without a null check.
     */
    Collection collection;

    protected View.OnClickListener playClickListener = new SongPlayClickListener(
            this);
    protected final View.OnClickListener songClickListener = new SongActionClickListener(
            this);
    Context hostContext;
    /**
     * When true, the sign-in check is skipped and the title shows rhythm_of_life instead of
     * favorite.
     */
    private boolean rhythmMode;

    @Override
    protected void onResultObject(Object data) {
        // Stores a returned Song as the static playing song and clears it for any other result,
        // then refreshes.
        if (data != null && data instanceof Song) {
            Song.playingSong = (Song) data;
        } else {
            Song.playingSong = null;
        }
        refresh();
    }

    @Override
    public void onRevisionChanged(Revision r) {

    }

    @Override
    public void onPageLoaded(List songs, Revision r) {

    }

    @Override
    public void replaceSongs(Collection loaded, final List songs) {
        // runOnUiThread makes the save run on the UI thread, whichever thread delivers the reply.
        runOnUiThread(new SaveFavoriteCollectionRunnable(this, loaded, songs));
    }

    @Override
    public void onSongRemoved(Song s, Integer msg) {
        runOnUiThread(new RemoveSongRunnable(this, s, msg));

    }

    @Override
    public void onSongAdded(int collectionId, Song s, Integer msg) {

    }

    @Override
    public void onRequestFailed(final Integer msg) {
        // onComplete runs inside showMessage and then again here.
        showMessage(msg);
        onComplete();
    }

    public void showMessage(Integer msg) {
        onComplete();
        // A null message only ends the progress state.
        if (msg != null) {
            runOnUiThread(new ShowSongMessageRunnable(this, msg));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo adapterInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        int position = adapterInfo.position;
        Cursor currentCursor = (Cursor) adapter.getItem(position);
        // The Song is built from the cursor row at the long-pressed position.
        final Song song = Song.fromCursor(currentCursor);

        DeleteSongDialogListener listener = new DeleteSongDialogListener(this, song);

        DialogUtils.showConfirmDialog(this,
                getString(R.string.attention),
                getString(R.string.are_you_sure_you_want_del_song), listener,
                DialogUtils.cancelListener);

        // refresh runs at once, before the user answers the dialog; the deletion itself is left to
        // DeleteSongDialogListener.
        refresh();
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", "CollectionActivity");

        // Saved state takes precedence over the intent, so a recreated screen keeps its collection
        // and mode.
        if (savedInstanceState != null) {
            collection = savedInstanceState.getParcelable("collection");
            rhythmMode = savedInstanceState.getBoolean("rhythm");
        } else {
            collection = getIntent().getParcelableExtra("collection");
            rhythmMode = getIntent().getBooleanExtra("rhythm", false);
        }

        if (!rhythmMode) {
            // This check runs before setContentView, so an activity that finishes here never
            // inflates its layout.
            if (!AuthManager.getInstance().isLoggedIn()) {
                getNavigator().openSettings(1);
                finish();
                return;
            }
        }


        setContentView(R.layout.sort_list_activity_no_baner);

        initPlayerButton();

        listView = (ListView) findViewById(R.id.list);

        hostContext = this;

        Button rating_all = (Button) findViewById(R.id.order_by_rating_list_radio_stations);
        Button alpha_all = (Button) findViewById(R.id.order_by_alpha_list_radio_stations);
        Button freq_all = (Button) findViewById(R.id.order_by_freq_list_radio_stations);

        // The three sort buttons of the shared layout are hidden because this list offers no
        // sorting.
        rating_all.setVisibility(View.GONE);
        alpha_all.setVisibility(View.GONE);
        freq_all.setVisibility(View.GONE);

        TextView textView = (TextView) findViewById(R.id.title_soft_bar);
        textView.setText(getString(rhythmMode ? R.string.rhythm_of_life : R.string.favorite));

        adapter = new CollectionSongsAdapter(this,
                playClickListener, songClickListener, this, collection.getSongsTable());
        listView.setAdapter(adapter);
        registerForContextMenu(listView);

        // Replies that arrive before this call find no listener and are dropped by Collection.
        collection.setListener((CollectionSongActions) this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (menuInfo != null) {
            menu.setHeaderTitle(getString(R.string.collections));
            // Item id 1, labelled del, is the only entry, and onContextItemSelected does not check
            // the id.
            menu.add(0, 1, 0, R.string.del);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!rhythmMode) {
            // Repeated on every resume, so signing out after creation also leads to settings and
            // finish.
            if (!AuthManager.getInstance().isLoggedIn()) {
                getNavigator().openSettings(1);
                finish();
                return;
            }
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreate.
        outState.putBoolean("rhythm", rhythmMode);
        outState.putParcelable("collection", collection);
        super.onSaveInstanceState(outState);
    }


}
