/*
 * Shows the user's favorites in three tabs: collections (1), radio stations (2) and programs (3),
 * each backed by its own adapter over content-resolver data. setTab builds the adapter for a tab;
 * for collections it starts a CollectionsLoader server load at most every ten minutes, and the
 * loader callbacks post runnables to the UI thread to store results. Before the stations and
 * programs tabs are shown, a one-time migration copies entries from an older binary file cache
 * into the database, guarded by a SharedPreferences flag. The static needsReload and lastLoadTime
 * are shared by all instances: requestReload sets them, and the next onResume rebuilds the tabs.
 * Login is checked in onCreate and onResume; a logged-out user is sent to settings and the
 * activity finishes.
 */
package ru.quatavia.collections;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

import ru.quatavia.R;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.model.Revision;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.programs.AirsLoader;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.Program;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.ui.AbstractListActivity;
import ru.quatavia.utils.DialogUtils;
import ru.quatavia.utils.FileCache;

public class CollectionsListActivity extends AbstractListActivity implements View.OnClickListener, ResponseCallback, CollectionSongActions,
                CollectionsListener {

    /**
     * All three adapters that setTab creates receive this same play listener and the item listener
     * below, so switching tabs does not create new listeners.
     */
    protected View.OnClickListener playClickListener = new TabPlayClickListener(this);
    private final View.OnClickListener itemClickListener = new TabItemClickListener(this);
    private Button btnCollections;
    private Button btnStations;
    private Button btnPrograms;
    private Button btnNewCollection;
    /**
     * Current tab: 1 collections, 2 stations, 3 programs; it selects the branch in setTab,
     * onResultObject, onContextItemSelected and onCreateContextMenu, and is saved under the key
     * "type" with default 1.
     */
    int tabType;
    /**
     * Non-null when the activity was opened to add a song; then the tab bar is hidden, only the
     * requested tab is built, and the rename menu entry is left out.
     */
    Song addingSong;
    Context ownerContext;
    /**
     * Static, so it is shared by every instance; only requestReload sets it, and onCreate and
     * onResume clear it.
     */
    private static boolean needsReload;
    CollectionsLoader loader;
    CollectionSongActions listener;
    /**
     * Time in milliseconds at which the last server load of collections started; zero forces the
     * next collections tab to load from the server.
     */
    private static long lastLoadTime = 0;
    volatile int loadState;
    final Object lock = new Object();

    /**
     * Replaces the adapter for the given tab, attaches it to the list, registers the list for
     * context menus and refreshes. Example for tab 1: after a load at 1,000,000 ms, reopening at
     * 1,300,000 gives 1,600,000 < 1,300,000, which is false, so the list is rebuilt locally; with
     * lastLoadTime at 0 the test is true and the server is asked.
     */
    private void setTab(int tab) {
        tabType = tab;
        switch (tab) {
        case 1 :
            btnNewCollection.setVisibility(View.VISIBLE);
            adapter = new FavoriteCollectionsAdapter(this, playClickListener, itemClickListener, addingSong != null, resolver, this);
            // The local variable shadows the field; the field is still assigned so onDestroy can
            // cancel the most recent loader.
            CollectionsLoader loader = new CollectionsLoader();
            this.loader = loader;
            loader.setListener((CollectionsListener) this);
            long currentTime = System.currentTimeMillis();
            // reload the collections from the server at most every ten minutes
            if(lastLoadTime + 600000L < currentTime) {
                // The timestamp is taken before the request starts, so a load that fails still
                // holds off the next server load for ten minutes unless requestReload or
                // onResume reset lastLoadTime to zero.
                this.lastLoadTime = currentTime;
                showProgress(this.getString(R.string.update_collections_list_waiting));
                loader.load();
            } else {
                // Within the ten-minute window no request is made and no progress is shown.
                this.reloadList();
            }
            btnNewCollection.setOnClickListener(new NewCollectionClickListener(this));
            break;
        case 2 :
            // The migration runs before the adapter is created, so imported rows are already in
            // the table when refresh runs at the end.
            migrateOldStations();
            btnNewCollection.setVisibility(View.GONE);
            adapter = new RadioStationsAdapter(this, playClickListener, itemClickListener, this, this);
            break;
        case 3 :
            migrateOldPrograms();
            btnNewCollection.setVisibility(View.GONE);
            adapter = new ProgramsCollectionAdapter(this, playClickListener, itemClickListener, this);
            break;
        }
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        refresh();
    }

    /**
     * Wraps the program's airs in an AirsLoader that becomes the playback list, sets the index to
     * the air returned by program.get(0), and starts the player on that item.
     */
    void playProgram(Program program) {
        AirsLoader loader = new AirsLoader();
        loader.addAll(program);
        PlaybackController controller = PlaybackController.getInstance();
        controller.setList(loader);
        controller.setIndex(AirsLoader.indexOfAir(program, (Air)program.get(0)));
        startPlayer(controller.getItem());
    }

    /**
     * After setTab, all three tab buttons are reset to the normal color and only the chosen one is
     * highlighted; a tab value outside 1 to 3 leaves every button normal.
     */
    private void selectTab(int tab_type) {
        setTab(tab_type);
        int normalColor = getResources().getColor(R.color.actionbar_tab_text_normal);
        int pressedColor = getResources().getColor(R.color.actionbar_tab_text_pressed);
        btnCollections.setTextColor(normalColor);
        btnStations.setTextColor(normalColor);
        btnPrograms.setTextColor(normalColor);
        switch(tab_type) {
        case 1:
            btnCollections.setTextColor(pressedColor);
            break;
        case 2:
            btnStations.setTextColor(pressedColor);
            break;
        case 3:
            btnPrograms.setTextColor(pressedColor);
            break;
        }
    }

    /**
     * Static so it can be called without an instance; zeroing lastLoadTime also makes any later
     * setTab(1) go to the server, even before onResume runs.
     */
    public static void requestReload() {
        needsReload = true;
        lastLoadTime = 0;
    }

    /**
     * Relabels the three sort buttons of the layout as tab buttons, routes their clicks to
     * onClick, and restores the current tab through selectTab.
     */
    private void setupTabs() {
        TextView title = (TextView)findViewById(R.id.title_soft_bar);
        title.setText(this.getString(R.string.favorite));
        btnCollections = (Button)findViewById(R.id.order_by_rating_list_radio_stations);
        btnCollections.setText(this.getString(R.string.collections));
        btnCollections.setVisibility(View.VISIBLE);
        btnCollections.setOnClickListener(this);
        btnStations = (Button)findViewById(R.id.order_by_alpha_list_radio_stations);
        btnStations.setText(this.getString(R.string.stations));
        btnStations.setVisibility(View.VISIBLE);
        btnStations.setOnClickListener(this);
        btnPrograms = (Button)findViewById(R.id.order_by_freq_list_radio_stations);
        btnPrograms.setText(this.getString(R.string.programs));
        btnPrograms.setVisibility(View.VISIBLE);
        btnPrograms.setOnClickListener(this);
        selectTab(tabType);
    }

    /**
     * Reads the index entry "favorite_stations": an int count, a second int that is skipped, then
     * count UTF keys. Each key names a cache entry holding int id, UTF title, float frequency and
     * int rating, and both icons come from entries named after the id. An IOException only drops
     * the entry being read; the flag is still set to false, so the migration runs once.
     */
    private void migrateOldStations() {
        SharedPreferences sp = this.getSharedPreferences("old_stations", MODE_PRIVATE);
        // The flag defaults to true, so the migration runs until it has been committed as false.
        if(sp != null && sp.getBoolean("reload_old_stations", true)) {
            try {
                // The context is set on FileCache before any FileCache instance is created here.
                FileCache.setContext(this);
                FileCache cache = new FileCache();
                byte[] raw = cache.load("favorite_stations");
                if(raw != null) {
                    DataInputStream dis = null;
                    try {
                        dis = new DataInputStream(new ByteArrayInputStream(raw));
                        int items = dis.readInt();
                        // A count of zero or less reads no keys, yet the migration is still marked
                        // as done below.
                        if(items > 0) {
                            dis.readInt(); // second header value is skipped
                            String keys[] = new String[items];
                            for(int i = 0; i < items; i++) {
                                keys[i] = dis.readUTF();
                                // raw is reused for each item; a key whose entry loads as null is
                                // skipped.
                                raw = cache.load(keys[i]);
                                if(raw != null) {
                                    DataInputStream idis = null;
                                    try {
                                        idis = new DataInputStream(new ByteArrayInputStream(raw));
                                        RadioStation station = new RadioStation();
                                        station.setStationId(idis.readInt());
                                        station.setTitle(idis.readUTF());
                                        station.setFrequency(idis.readFloat());
                                        station.setRating(idis.readInt());
                                        int stationId = station.getStationId();
                                        station.setLogoBytes(new FileCache().load(stationId + "_stations_list_small_icon.png"));
                                        station.setIconBytes(new FileCache().load(stationId + "_stations_list_big_icon.png"));
                                        // A truncated item entry throws IOException before this
                                        // insert, so only that station is lost.
                                        StationsTable.insertStation(resolver, "stations_collection", station);
                                    } catch (IOException ioex) {
                                        ioex.printStackTrace();
                                    } finally {
                                        if(idis != null) {
                                            try {
                                                idis.close();
                                            } catch(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if(dis != null) {
                            try {
                                dis.close();
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Reached after IOExceptions, which are caught inside; a non-IO exception jumps to
                // the outer catch and skips this commit, so the migration is tried again next
                // time.
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("reload_old_stations", false);
                edit.commit();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Same layout as the stations migration, under the index "favorite_programs"; each item holds
     * caption, program id, station id, project id, title, frequency, logo string and rating, read
     * in that order.
     */
    private void migrateOldPrograms() {
        SharedPreferences sp = this.getSharedPreferences("old_programs", MODE_PRIVATE);
        if(sp != null && sp.getBoolean("reload_old_programs", true)) {
            try {
                FileCache.setContext(this);
                FileCache cache = new FileCache();
                byte[] raw = cache.load("favorite_programs");
                if(raw != null) {
                    DataInputStream dis = null;
                    try {
                        dis = new DataInputStream(new ByteArrayInputStream(raw));
                        int items = dis.readInt();
                        if(items > 0) {
                            dis.readInt(); // second header value is skipped
                            String keys[] = new String[items];
                            for(int i = 0; i < items; i++) {
                                keys[i] = dis.readUTF();
                                raw = cache.load(keys[i]);
                                if(raw != null) {
                                    DataInputStream idis = null;
                                    try {
                                        idis = new DataInputStream(new ByteArrayInputStream(raw));
                                        Program program = new Program();
                                        program.setCaption(idis.readUTF());
                                        program.setProgramId(idis.readInt());
                                        program.setStationId(idis.readInt());
                                        program.setProjectId(idis.readInt());
                                        program.setTitle(idis.readUTF());
                                        program.setFrequency(idis.readFloat());
                                        program.setLogo(idis.readUTF());
                                        program.setRating(idis.readInt());
                                        // Each program becomes a row of "programs_collection"; an
                                        // IOException in one entry skips only that program.
                                        CollectionDao.insert(resolver, "programs_collection", program);
                                    } catch (IOException ioex) {
                                        ioex.printStackTrace();
                                    } finally {
                                        if(idis != null) {
                                            try {
                                                idis.close();
                                            } catch(Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    } finally {
                        if(dis != null) {
                            try {
                                dis.close();
                            } catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Skipped only when a non-IO exception escapes to the outer catch, leaving the
                // flag true for another attempt.
                SharedPreferences.Editor edit = sp.edit();
                edit.putBoolean("reload_old_programs", false);
                edit.commit();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Applies the rename to the local "collection_favorite" rows, then shows the message and ends
     * the pending operation via onComplete; showMessage posts itself to the UI thread.
     */
    @Override
    public void onCollectionRenamed(final String oldName, final String newName, final Integer messageId) {
        CollectionsTable.renameCollection(resolver, "collection_favorite", oldName, newName);
        this.showMessage(messageId);
        this.onComplete();
    }

    /**
     * Deletion is matched by a Collection that has only its name set.
     */
    @Override
    public void onCollectionDeleted(final String name, final Integer messageId) {
        Collection collection = new Collection();
        collection.name = name;
        CollectionsTable.deleteCollection(resolver, "collection_favorite", collection);
        this.showMessage(messageId);
        this.onComplete();
    }

    /**
     * Storing the loaded list runs on the UI thread, so this callback may arrive on any thread.
     */
    @Override
    public void onCollectionsLoaded(List collections) {
        runOnUiThread(new SaveFavoritesRunnable(this, collections, this));
    }

    @Override
    public void onCollectionCreated(Collection collection, Integer messageId) {
        runOnUiThread(new AddFavoriteRunnable(this, collection, messageId));
    }

    @Override
    public void onSongAdded(int collectionId, Song song, Integer messageId) {
        runOnUiThread(new AddSongToCollectionRunnable(this, collectionId, song, messageId));
    }

    @Override
    public void replaceSongs(Collection collection, List songs) {
        runOnUiThread(new SaveCollectionSongsRunnable(this, collection, songs));
    }

    /**
     * A failed request shows its message, if any, and still calls onComplete so the pending
     * operation is ended.
     */
    @Override
    public void onRequestFailed(Integer messageId) {
        showMessage(messageId);
        onComplete();
    }

    /**
     * For the current tab, a result of that tab's type becomes the current item and the other two
     * static markers are cleared; any other result clears only this tab's marker. Example on tab 2
     * with a RadioStation: RadioStation.current is set and Air.currentAir and Song.playingSong
     * become null. refresh then redraws the list.
     */
    @Override
    protected void onResultObject(Object result) {
        if(tabType == 1) {
            if(result != null && result instanceof Song) {
                Song.playingSong = (Song)result;
                Air.currentAir = null;
                RadioStation.current = null;
            } else {
                Song.playingSong = null;
            }
        } else if(tabType == 2) {
            if(result != null && result instanceof RadioStation) {
                RadioStation.current = (RadioStation)result;
                Air.currentAir = null;
                Song.playingSong = null;
            } else {
                RadioStation.current = null;
            }
        } else if(tabType == 3) {
            if(result != null && result instanceof Air) {
                Air.currentAir = (Air)result;
                RadioStation.current = null;
                Song.playingSong = null;
            } else {
                Air.currentAir = null;
            }
        }
        refresh();
    }

    /**
     * Stores a downloaded small station icon; obj carries the station id. Results are ignored once
     * the activity is finishing, when the buffer is null or empty, or when the tag is not an
     * Integer.
     */
    @Override
    public void onResult(byte[] buff, Object obj) {
        if(!this.isFinishing()) {
            if (buff != null && buff.length > 0 && obj instanceof Integer) {
                int stationId = (Integer) obj;
                StationsTable.setIconSmall(resolver, "stations_collection", stationId, buff);
            }
        }
    }

    /**
     * A null messageId means no message is shown.
     */
    public void showMessage(Integer messageId) {
        // The toast work is posted with runOnUiThread, so loader callbacks on other threads can
        // call this.
        if(messageId != null) {
            runOnUiThread(new ShowMessageRunnable(this, messageId));
        }
    }

    /**
     * Each tab button maps to a tab number; clicks on other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if(v == btnCollections){
            selectTab(1);
        } else if(v == btnStations){
            selectTab(2);
        } else if(v == btnPrograms){
            selectTab(3);
        }
    }

    /**
     * Menu item ids come from onCreateContextMenu: 1 is delete and 2 is rename. On tab 1 both act
     * through dialogs, while tabs 2 and 3 delete at once for any item id. refresh runs right away,
     * before any dialog is answered.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo contextMenuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int position = contextMenuInfo.position;
        // Each adapter's item is cast to a Cursor, which the fromCursor methods read the row from.
        Cursor cursor = (Cursor)adapter.getItem(position);
        switch(tabType) {
        case 1 : {
            Collection collection = Collection.fromCursor(cursor);
            if (item.getItemId() == 1) {
                DeleteCollectionClickListener delProgram = new DeleteCollectionClickListener(this, collection);
                DialogUtils.showConfirmDialog(this, this.getString(R.string.attention), this.getString(R.string.are_you_sure_you_want_del_collection), delProgram, DialogUtils.cancelListener);
            } else if(item.getItemId() == 2) {
                EditText editText = new EditText(this);
                editText.setText(collection.getName());
                DialogUtils.showInputDialog(this, editText, R.string.rename_collection, R.string.input_name, R.string.save,
                                R.string.cancel, new RenameCollectionClickListener(this, editText, collection), DialogUtils.cancelListener);
            }
        } break;
        case 2 : {
            RadioStation station = RadioStation.fromCursor(cursor);
            StationsTable.deleteStation(resolver, "stations_collection", station);
        } break;
        case 3 : {
            Program program = Program.fromCursor(cursor);
            CollectionDao.delete(resolver, "programs_collection", program);
        } break;
        }
        refresh();
        return super.onContextItemSelected(item);
    }

    /**
     * The tab and the song being added come from the saved state first, then from the intent, with
     * tab 1 as the default. With a song to add, the sort bar is hidden and setTab is called
     * directly; otherwise setupTabs builds the tab bar. needsReload is cleared because the tabs
     * were just built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("onCreate", "FavoriteActivity");
        AuthManager authManager = AuthManager.getInstance();
        if(authManager.isLoggedIn()) {
            if(savedInstanceState != null) {
                tabType = savedInstanceState.getInt("type", 1);
                addingSong = savedInstanceState.getParcelable("adding.song");
            } else {
                tabType = this.getIntent().getIntExtra("type", 1);
                addingSong = this.getIntent().getParcelableExtra("adding.song");
            }
            setContentView(R.layout.sort_list_activity_no_baner);
            initPlayerButton();
            listener = this;
            listView = (ListView)findViewById(R.id.list);
            ownerContext = this;
            btnNewCollection = (Button)findViewById(R.id.btn_new_collection);
            if(addingSong != null) {
                LinearLayout sortBar = (LinearLayout)findViewById(R.id.sort_bar);
                sortBar.setVisibility(View.GONE);
                setTab(tabType);
            } else {
                setupTabs();
            }
            needsReload = false;
        } else {
            // A logged-out user is sent to settings with argument 1 and the activity finishes
            // without building its views.
            this.getNavigator().openSettings(1);
            finish();
        }
    }

    /**
     * Rename (id 2, order 1) appears only on the collections tab when no song is being added;
     * delete (id 1, order 0) appears on every tab. A null menuInfo adds nothing.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if(menuInfo != null) {
            String ctxHeader = null;
            switch(tabType) {
            case 1 :
                ctxHeader = this.getString(R.string.collections);
                if(addingSong == null) {
                    menu.add(0, 2, 1, R.string.rename);
                }
                break;
            case 2 :
                ctxHeader = this.getString(R.string.stations);
                break;
            case 3 :
                ctxHeader = this.getString(R.string.programs);
                break;
            }
            menu.setHeaderTitle(ctxHeader);
            menu.add(0, 1, 0, R.string.del);
        }
    }

    /**
     * Only the loader most recently stored by setTab is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(loader != null) {
            loader.cancel();
        }
    }

    /**
     * Rechecks login on every resume, because the user may have logged out in another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        AuthManager authManager = AuthManager.getInstance();
        if(authManager.isLoggedIn()) {
            // needsReload is set only by requestReload. Clearing lastLoadTime makes the
            // collections tab go to the server again.
            if(needsReload) {
                needsReload = false;
                lastLoadTime = 0;
                // Rebuilding through setupTabs reruns setTab for the current tab, and with
                // lastLoadTime zero the collections tab loads from the server.
                setupTabs();
            }
        } else {
            this.getNavigator().openSettings(1);
            finish();
        }
    }

    /**
     * The keys match those read in onCreate, so the tab and the song being added survive
     * recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("type", tabType);
        outState.putParcelable("adding.song", addingSong);
        super.onSaveInstanceState(outState);
    }

    /**
     * No action is taken for this callback or the two after it.
     */
    @Override
    public void onSongRemoved(Song song, Integer messageId) {
    }

    @Override
    public void onPageLoaded(List songs, Revision revision) {
    }

    @Override
    public void onRevisionChanged(Revision revision) {
    }
}
