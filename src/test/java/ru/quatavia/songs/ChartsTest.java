/*
 * Exercises the song, artist and program chart screens under Robolectric, using small helpers. The
 * helpers open a list and wait for its row count, follow the activity started next, fake a scroll
 * to the end, click a view inside a row and run a search. Paging is triggered by calling the
 * list's scroll listener directly, and each test then polls the adapter count because blocks
 * arrive asynchronously. offline wraps steps that must happen before the service answers.
 * newProcess and control let the revision test simulate a later launch against a changed revision.
 */
package ru.quatavia.songs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.AppTestBase;
import ru.quatavia.DashboardActivity;
import ru.quatavia.R;
import ru.quatavia.artists.ArtistActivity;
import ru.quatavia.artists.ArtistsListActivity;
import ru.quatavia.collections.RhythmActivity;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.player.PlayerService;
import ru.quatavia.programs.AirActivity;
import ru.quatavia.programs.ProgramActivity;
import ru.quatavia.programs.ProgramsListActivity;
import ru.quatavia.settings.SettingsActivity;
import ru.quatavia.stations.RadioStationActivity;
import ru.quatavia.ui.AbstractListActivity;

/** The charts of songs, artists and programs, their screens, and search on their lists. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest extends AppTestBase {

    /**
     * Exact equality is required, so callers pass the size of the block they expect to see first,
     * for example 4 songs or 3 programs.
     */
    static <T extends AbstractListActivity> T open(Class<T> screen, final int rows) throws Exception {
        final T list = Robolectric.buildActivity(screen).setup().get();
        waitFor(screen.getSimpleName() + " rows", 10000, () -> list.adapter.getCount() == rows);
        return list;
    }

    /**
     * Takes the intent the source activity started last and checks that it targets the expected
     * class. It then builds that screen from the same intent so the screen receives the intent's
     * extras.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Scrolls the list to its end and lets it settle, as a person does to see more. */
    static void scrollToEnd(AbstractListActivity list) {
        ListView view = (ListView) list.findViewById(R.id.list);
        // The listener is read from the private mOnScrollListener field because AbsListView offers
        // no getter for it.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(view, "mOnScrollListener");
        int total = view.getAdapter().getCount();
        // Reporting first visible item 0 with all total rows visible, out of total, such as 4 of
        // 4, tells the listener the end is on screen. The idle state change is then sent as a
        // finished scroll would send it.
        listener.onScroll(view, 0, total, total);
        listener.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    static void clickRow(AbstractListActivity list, int position, int id) {
        // A fresh row view is built with no convertView, and the click goes to its child with the
        // given id, so the row's own listeners run without the list being laid out.
        list.adapter.getView(position, null, (ListView) list.findViewById(R.id.list)).findViewById(id).performClick();
    }

    static void search(ru.quatavia.ui.AbstractSearchListActivity list, String query) {
        // The search button is clicked once before the query is typed and once after it, the way a
        // person opens a search and then submits it.
        list.findViewById(R.id.btn_search).performClick();
        list.searchText.setText(query);
        list.findViewById(R.id.btn_search).performClick();
    }

    @Test
    public void songsChartPagesToItsLastBlock() throws Exception {
        // With blocks of 4 rows, the count goes 4, then 8, then 11, because the last block holds
        // only 3 rows.
        final SongsListActivity songs = open(SongsListActivity.class, 4);
        scrollToEnd(songs);
        waitFor("the second block", 10000, () -> songs.adapter.getCount() == 8);
        scrollToEnd(songs);
        // Waiting for loading to clear makes the next scroll a fresh attempt instead of one that
        // overlaps the running request.
        waitFor("the last block", 10000, () -> songs.adapter.getCount() == 11 && !songs.loading);
        scrollToEnd(songs);
        // Half a second plus an idle main looper gives any further request time to land; the count
        // staying at 11 shows nothing is fetched past the last block.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(11, songs.adapter.getCount());
    }

    @Test
    public void revisionIsKeptBetweenVisitsAndReloadsWhenNewer() throws Exception {
        final SongsListActivity first = open(SongsListActivity.class, 4);
        scrollToEnd(first);
        waitFor("the second block", 10000, () -> first.adapter.getCount() == 8);
        // Within 3 hours the list shows what it stored, without asking the service.
        open(SongsListActivity.class, 8);
        newProcess();
        final SongsListActivity later = Robolectric.buildActivity(SongsListActivity.class).setup().get();
        // After a new process the screen checks the revision behind a dialog. Once that dialog is
        // gone, the 8 stored rows must still be there.
        waitFor("the revision check", 10000, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(8, later.adapter.getCount());
        // After control on the revision path, the next launch is expected to drop the 8 stored
        // rows and load only the first block of 4.
        control("revision/chartsongs");
        newProcess();
        final SongsListActivity newer = Robolectric.buildActivity(SongsListActivity.class).setup().get();
        waitFor("the new revision", 10000, () -> newer.adapter.getCount() == 4);
    }

    @Test
    public void songScreenLinksPlaysTextShareAndActions() throws Exception {
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The test waits for the dashboard to store 3 stations and for the artists chart to load
        // before opening songs, so the rows the song screen links to are already stored.
        waitFor("the stations", 10000, () -> StationsTable.countStations(dashboard.resolver, "stations") == 3);
        open(ArtistsListActivity.class, 4);
        SongsListActivity songs = open(SongsListActivity.class, 4);
        clickRow(songs, 0, R.id.song_item);
        SongActivity screen = next(songs, SongActivity.class);
        Song song = screen.song;
        assertEquals("Morning Light", song.getSongName());

        screen.findViewById(R.id.links_artist).performClick();
        next(screen, ArtistActivity.class);
        screen.findViewById(R.id.links_station).performClick();
        next(screen, RadioStationActivity.class);
        screen.findViewById(R.id.song_play).performClick();
        // Play starts PlayerService rather than an activity, so the intent is read from the
        // application's started services.
        assertEquals(PlayerService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        screen.findViewById(R.id.song_text_of_song).performClick();
        final TextOfSongActivity text = next(screen, TextOfSongActivity.class);
        waitFor("the text", 10000, () -> "Morning light on the river".equals(text.text.getText().toString()));

        screen.findViewById(R.id.song_share).performClick();
        // The share click launches a chooser, and the actual send intent travels inside it as
        // EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("The Lanterns – Morning Light", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = share.getStringExtra(Intent.EXTRA_TEXT);
        // Played today (UTC) by Alpha FM, the song is shared with its air; a space follows the air's colon.
        assertTrue(body, body.matches("(On air on Alpha FM at \\d\\d:\\d\\d: )?The Lanterns – Morning Light \\(song 101\\)"));

        screen.findViewById(R.id.song_add_in_collection).performClick();
        // No login happens in this test, and adding to a collection leads to the settings screen.
        next(screen, SettingsActivity.class);
        screen.findViewById(R.id.song_rhythm).performClick();
        // The rhythm screen receives the song itself under adding.song, and 101 is that song's
        // content id.
        assertEquals(101, ((Song) next(screen, RhythmActivity.class).getIntent().getParcelableExtra("adding.song")).getContentId());
    }

    @Test
    public void artistsChartPagesAndAnArtistsSongsPlay() throws Exception {
        final ArtistsListActivity artists = open(ArtistsListActivity.class, 4);
        scrollToEnd(artists);
        waitFor("the last block", 10000, () -> artists.adapter.getCount() == 5);
        clickRow(artists, 0, R.id.artist_item);
        // A one-element array lets the lambda hand out the screen it builds, because locals
        // captured by a lambda must be effectively final.
        final ArtistActivity[] opened = new ArtistActivity[1];
        offline(() -> {
            opened[0] = next(artists, ArtistActivity.class);
            // Before the artist's songs are here, the header's play starts nothing.
            opened[0].findViewById(R.id.top_item_list_play).performClick();
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
            return null;
        });
        final ArtistActivity artist = opened[0];
        waitFor("the artist's songs", 10000, () -> artist.adapter.getCount() == 4);
        scrollToEnd(artist);
        waitFor("the artist's last songs", 10000, () -> artist.adapter.getCount() == 5);
        artist.findViewById(R.id.top_item_list_play).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service carries a song under RESULT_OBJECT, and its artist id 11 ties the
        // play to the clicked artist.
        assertEquals(11, ((Song) play.getParcelableExtra("ru.quatavia.RESULT_OBJECT")).getArtistId());
    }

    @Test
    public void artistsSongsArrivingAfterTheListIsLeftPlayNothing() throws Exception {
        final ActivityController<ArtistsListActivity> shown = Robolectric.buildActivity(ArtistsListActivity.class).setup();
        final ArtistsListActivity artists = shown.get();
        waitFor("the artists", 10000, () -> artists.adapter.getCount() == 4);
        // The Artist is read from the play button's tag before the click, so its key can still be
        // used to watch the table after the screen is gone.
        final ru.quatavia.artists.Artist artist = (ru.quatavia.artists.Artist) artists.adapter
                .getView(0, null, (ListView) artists.findViewById(R.id.list)).findViewById(R.id.artist_play).getTag();
        offline(() -> {
            clickRow(artists, 0, R.id.artist_play);
            // The screen is paused, stopped and destroyed while still offline, so the songs can
            // only arrive after it has been left.
            shown.pause().stop().destroy();
            return null;
        });
        // Rows appearing in the table prove the request finished. The 500 ms sleep then gives a
        // late play the chance to start, and the assertion that follows requires that none did.
        waitFor("the artist's songs", 15000, () -> ChartSongsTable.countChartSongs(artists.resolver, artist.getKey()) > 0);
        Thread.sleep(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void programsChartAProgramsAirsAndAnAirPlays() throws Exception {
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor("the stations", 10000, () -> StationsTable.countStations(dashboard.resolver, "stations") == 3);
        ProgramsListActivity programs = open(ProgramsListActivity.class, 3);
        clickRow(programs, 0, R.id.programs_list_item);
        // The person leaves the program's screen briefly while its airs load, before the service
        // answers.
        final List<ActivityController<ProgramActivity>> shown = new ArrayList<>();
        offline(() -> {
            // The program screen is built from the pending intent and paused at once, inside
            // offline, so its request for airs cannot be answered before the pause.
            shown.add(Robolectric.buildActivity(ProgramActivity.class, shadowOf(programs).getNextStartedActivity()).setup().pause());
            return null;
        });
        // Resuming the paused controller returns the person to the screen, and the airs must still
        // load to 4 rows.
        final ProgramActivity program = shown.get(0).resume().get();
        waitFor("the airs", 10000, () -> program.adapter.getCount() == 4);
        scrollToEnd(program);
        waitFor("more airs", 10000, () -> program.adapter.getCount() > 4);
        clickRow(program, 0, R.id.program_item);
        AirActivity air = next(program, AirActivity.class);
        // The station link, enabled, is drawn as the normal bottom item and not in its disabled look.
        Drawable link = air.findViewById(R.id.links_station).getBackground().getCurrent().getCurrent();
        assertEquals(air.getResources().getColor(R.color.item_bottom), ((ColorDrawable) link).getColor());
        air.findViewById(R.id.air_play).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The started service carries an Air under RESULT_OBJECT, and its program id 21 ties the
        // play to the program opened from the chart.
        assertEquals(21, ((ru.quatavia.programs.Air) play.getParcelableExtra("ru.quatavia.RESULT_OBJECT")).getProgramId());
    }

    @Test
    public void searchOnEachListScreen() throws Exception {
        // Each search narrows a freshly opened list: "lantern" leaves 2 songs, "harbor" leaves 1
        // artist and "jazz" leaves 1 program.
        final SongsListActivity songs = open(SongsListActivity.class, 4);
        search(songs, "lantern");
        waitFor("songs found", 10000, () -> songs.adapter.getCount() == 2);
        final ArtistsListActivity artists = open(ArtistsListActivity.class, 4);
        search(artists, "harbor");
        waitFor("artists found", 10000, () -> artists.adapter.getCount() == 1);
        final ProgramsListActivity programs = open(ProgramsListActivity.class, 3);
        search(programs, "jazz");
        waitFor("programs found", 10000, () -> programs.adapter.getCount() == 1);
    }
}
