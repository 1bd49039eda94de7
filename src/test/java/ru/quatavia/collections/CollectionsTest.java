/*
 * Robolectric tests of the collections screens, each run logged in as a newly registered user. The
 * helpers act as a person would. openList builds CollectionsListActivity from an intent and waits
 * until the latest dialog has closed and the adapter holds the expected rows. answer fills in and
 * confirms the latest input dialog, and contextItem fakes a long-press menu pick on a row
 * position. CollectionsListActivity serves for browsing from a plain intent and for picking a
 * target from the song screen's intent; a pick finishes it. Results are checked through the
 * resolver's tables as well as the adapters.
 */
package ru.quatavia.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ru.quatavia.AppTestBase;
import ru.quatavia.R;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.db.DatabaseProvider;
import ru.quatavia.db.StationsTable;
import ru.quatavia.player.PlayerService;
import ru.quatavia.programs.Program;
import ru.quatavia.settings.AccountTest;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongActivity;
import ru.quatavia.songs.SongsListActivity;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.RadioStationActivity;

/** Collections behind the login step, the favourite tabs and the rhythm collections. */
@RunWith(RobolectricTestRunner.class)
public class CollectionsTest extends AppTestBase {

    @Before
    public void logIn() throws Exception {
        // AppTestBase clears AuthManager's instance before each test, so every test registers and
        // logs in anew.
        AccountTest.registerAndLogIn(AccountTest.newLogin(), "secret");
    }

    private static CollectionsListActivity openList(Intent intent, final int rows) throws Exception {
        final CollectionsListActivity list = Robolectric.buildActivity(CollectionsListActivity.class, intent).setup().get();
        // Requiring the latest dialog to be closed as well as the row count keeps the wait from
        // passing on a list that is still loading.
        waitFor("the collections", 10000, () -> !ShadowDialog.getLatestDialog().isShowing() && list.adapter.getCount() == rows);
        return list;
    }

    private static Intent listIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), CollectionsListActivity.class);
    }

    /** Types the name into the open input dialog and confirms it. */
    private static void answer(String name) {
        // Takes whichever alert dialog was shown last, so it must be called right after the click
        // that opens the input.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // Idling afterwards runs the work the click posted to the main looper.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The item picked from a row's long-press menu. */
    private static RoboMenuItem contextItem(int id, final int position) {
        // onContextItemSelected reads the row from AdapterContextMenuInfo, so getMenuInfo is
        // overridden; the view is null and the id 0, and only the position carries meaning.
        return new RoboMenuItem(id) {
            @Override
            public android.view.ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    private static void createCollection(final CollectionsListActivity list, String name) throws Exception {
        // The count is taken before the click, so the wait expects exactly one new row.
        final int before = list.adapter.getCount();
        list.findViewById(R.id.btn_new_collection).performClick();
        answer(name);
        waitFor("the new collection", 10000, () -> list.adapter.getCount() == before + 1);
    }

    @Test
    public void createRenameAndDeleteACollection() throws Exception {
        final CollectionsListActivity list = openList(listIntent(), 0);
        list.findViewById(R.id.btn_new_collection).performClick();
        // A name of spaces is refused with the empty-input toast and makes no collection, so the
        // list still has zero rows for createCollection's count.
        answer("  ");
        assertEquals(list.getString(R.string.empty_input_text), ShadowToast.getTextOfLatestToast());

        createCollection(list, "Road trip");
        // Menu item 2 on row 0 opens the rename input, which is answered below.
        list.onContextItemSelected(contextItem(2, 0));
        answer("Road songs");
        // A rename leaves the row count unchanged, so the stored table is checked for the new
        // name.
        waitFor("the new name", 10000, () -> CollectionsTable.hasCollection(list.resolver, "collection_favorite", "Road songs"));

        // What the service keeps comes back on the next start, logged in again by the splash.
        newProcess();
        // After newProcess the splash is expected to log in again; the wait needs both the login
        // and the splash's finish before the list loads.
        final ru.quatavia.FullScreenBanerActivity splash = Robolectric.buildActivity(ru.quatavia.FullScreenBanerActivity.class).setup().get();
        waitFor("the login and the splash's end", 10000, () -> ru.quatavia.settings.AuthManager.getInstance().isLoggedIn() && splash.isFinishing());
        final CollectionsListActivity again = openList(listIntent(), 1);
        assertTrue(CollectionsTable.hasCollection(again.resolver, "collection_favorite", "Road songs"));
        // Menu item 1 on row 0 asks for confirmation, and its positive button deletes the
        // collection.
        again.onContextItemSelected(contextItem(1, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the deletion", 10000, () -> again.adapter.getCount() == 0);
    }

    @Test
    public void songIsAddedFromTheSongScreenListedPlayedAndRemoved() throws Exception {
        // Creates the one collection that the song goes to; openList(adding, 1) below relies on
        // it.
        createCollection(openList(listIntent(), 0), "Mine");
        final SongsListActivity songs = Robolectric.buildActivity(SongsListActivity.class).setup().get();
        waitFor("the chart", 10000, () -> songs.adapter.getCount() > 0);
        // getView builds a row on the spot so that its item view can be clicked; the click starts
        // SongActivity, whose intent is read back from the shadow.
        songs.adapter.getView(0, null, (ListView) songs.findViewById(R.id.list)).findViewById(R.id.song_item).performClick();
        SongActivity songScreen = Robolectric.buildActivity(SongActivity.class, shadowOf(songs).getNextStartedActivity()).setup().get();
        songScreen.findViewById(R.id.song_add_in_collection).performClick();
        // This intent opens the collections list for picking; it is kept so the picker can be
        // opened twice.
        Intent adding = shadowOf(songScreen).getNextStartedActivity();

        final CollectionsListActivity target = openList(adding, 1);
        View row = target.adapter.getView(0, null, (ListView) target.findViewById(R.id.list));
        // Picking a row adds the song and finishes the picker.
        row.findViewById(R.id.artist_item).performClick();
        waitFor("the song added", 10000, () -> target.isFinishing());
        // The stored collection is read back for the name of its own songs table, where the added
        // song is counted.
        android.database.Cursor stored = target.resolver.query(DatabaseProvider.getTableUri("collection_favorite"), CollectionsTable.columns, null, null, null);
        stored.moveToFirst();
        final Collection collection = Collection.fromCursor(stored);
        stored.close();
        assertEquals(1, ChartSongsTable.countChartSongs(target.resolver, collection.getSongsTable()));

        // A song already in the collection is turned down.
        final CollectionsListActivity twice = openList(adding, 1);
        // Picking the same song again shows the adding-error toast instead of adding a second row.
        twice.adapter.getView(0, null, (ListView) twice.findViewById(R.id.list)).findViewById(R.id.artist_item).performClick();
        assertEquals(twice.getString(R.string.favorite_adding_song_error), ShadowToast.getTextOfLatestToast());

        final CollectionsListActivity list = openList(listIntent(), 1);
        row = list.adapter.getView(0, null, (ListView) list.findViewById(R.id.list));
        // The row's play button starts PlayerService; the extra is expected to carry the
        // collection's song with content id 101.
        row.findViewById(R.id.artist_play).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(101, ((Song) play.getParcelableExtra("ru.quatavia.RESULT_OBJECT")).getContentId());

        // Clicking the row itself opens CollectionActivity for that collection.
        row.findViewById(R.id.artist_item).performClick();
        final CollectionActivity opened = Robolectric.buildActivity(CollectionActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        waitFor("the collection's songs", 10000, () -> opened.adapter.getCount() == 1);
        // Menu item 1 on the only song row, then the confirmation, removes the song.
        opened.onContextItemSelected(contextItem(1, 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the song removed", 10000, () -> opened.adapter.getCount() == 0);
    }

    @Test
    public void favouriteStationAndProgramTabs() throws Exception {
        // Opened only for its resolver; the favourite station and program are written straight to
        // their tables.
        final CollectionsListActivity seed = openList(listIntent(), 0);
        RadioStation station = new RadioStation();
        station.setStationId(2);
        station.setTitle("City Radio");
        StationsTable.insertStation(seed.resolver, "stations_collection", station);
        Program program = new Program();
        program.setProgramId(22);
        program.setTitle("City Talk");
        CollectionDao.insert(seed.resolver, "programs_collection", program);

        // A fresh list shows no collections on its first tab; the favourites appear only on their
        // own tabs.
        final CollectionsListActivity list = openList(listIntent(), 0);
        // Here the order_by_alpha button switches to favourite stations and the order_by_freq
        // button to favourite programs.
        list.findViewById(R.id.order_by_alpha_list_radio_stations).performClick();
        waitFor("the favourite stations", 10000, () -> list.adapter.getCount() == 1);
        // Clicking the favourite station's row opens RadioStationActivity.
        list.adapter.getView(0, null, (ListView) list.findViewById(R.id.list)).findViewById(R.id.radio_stations_list_item).performClick();
        assertEquals(RadioStationActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        list.findViewById(R.id.order_by_freq_list_radio_stations).performClick();
        waitFor("the favourite programs", 10000, () -> list.adapter.getCount() == 1);
    }

    @Test
    public void songIsAddedToARhythmOnce() throws Exception {
        // Song 103 is built by hand and passed in the adding.song extra, so RhythmActivity opens
        // for picking.
        Song song = new Song();
        song.setContentId(103);
        song.setSongName("Sun Road");
        Intent adding = new Intent(RuntimeEnvironment.getApplication(), RhythmActivity.class).putExtra("adding.song", (android.os.Parcelable) song);
        final RhythmActivity rhythm = Robolectric.buildActivity(RhythmActivity.class, adding).setup().get();
        // Four rhythm rows are expected; row 1 stores into collection_rhythm_song_2, as the counts
        // below check.
        waitFor("the rhythms", 5000, () -> rhythm.adapter.getCount() == 4);
        rhythm.adapter.getView(1, null, (ListView) rhythm.findViewById(R.id.list)).findViewById(R.id.artist_item).performClick();
        // The finish and the stored row are both checked without waiting, so the add must complete
        // within the click.
        assertTrue(rhythm.isFinishing());
        assertEquals(1, ChartSongsTable.countChartSongs(rhythm.resolver, "collection_rhythm_song_2"));

        RhythmActivity again = Robolectric.buildActivity(RhythmActivity.class, adding).setup().get();
        again.adapter.getView(1, null, (ListView) again.findViewById(R.id.list)).findViewById(R.id.artist_item).performClick();
        // The second pick of the same song is refused with the error toast and leaves the count at
        // 1.
        assertEquals(again.getString(R.string.favorite_adding_song_error), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ChartSongsTable.countChartSongs(again.resolver, "collection_rhythm_song_2"));

        // Played twice, the rhythm still hands the player its one song.
        RhythmActivity rhythms = Robolectric.buildActivity(RhythmActivity.class).setup().get();
        // Opened without the extra, the list plays instead of picking; the play view's tag holds
        // the Collection handed to the player.
        View play = rhythms.adapter.getView(1, null, (ListView) rhythms.findViewById(R.id.list)).findViewById(R.id.artist_play);
        play.performClick();
        play.performClick();
        // Two clicks must not append the song twice to the tagged Collection, so its size stays 1.
        assertEquals(1, ((Collection) play.getTag()).size());
    }
}
