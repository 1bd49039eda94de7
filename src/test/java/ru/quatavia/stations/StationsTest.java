/*
 * Exercises the radio station list, a station's screen and its archive screen under Robolectric,
 * each test building its activities and polling with AppTestBase.waitFor until background loads
 * reach the adapter or the stations table. The helpers read rows straight from the adapters and
 * stations from the content resolver rather than from what is drawn. Revision tests finish the
 * activity, call control and newProcess from AppTestBase and build a fresh activity, so they check
 * what the stored table keeps between runs. Playback is checked only through the intents the
 * screens hand to PlayerService, read back from Robolectric's shadows.
 */
package ru.quatavia.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import ru.quatavia.AppTestBase;
import ru.quatavia.R;
import ru.quatavia.db.RevisionDb;
import ru.quatavia.db.StationsTable;
import ru.quatavia.player.PlayerService;

@RunWith(RobolectricTestRunner.class)
public class StationsTest extends AppTestBase {

    /**
     * Builds the list through its whole lifecycle and returns only once the adapter holds three
     * rows, so every test that starts here can click and read rows at once.
     */
    private RadioStationsListActivity openList() throws Exception {
        final RadioStationsListActivity list = Robolectric.buildActivity(RadioStationsListActivity.class).setup().get();
        waitFor("the stations", 10000, () -> list.adapter.getCount() == 3);
        return list;
    }

    private static String titleAt(RadioStationsListActivity list, int position) {
        ListView view = (ListView) list.findViewById(R.id.list);
        // getView is called with no recycled view, so each call inflates a new row that is not the
        // one on screen.
        View row = list.adapter.getView(position, null, view);
        // Header rows of the alphabetic order carry separator_list_item_title instead of titleRS,
        // so the lookup falls back to it; that is how sortOrders reads the letters "A" and "C" as
        // titles.
        TextView title = (TextView) row.findViewById(row.findViewById(R.id.titleRS) != null ? R.id.titleRS : R.id.separator_list_item_title);
        return title.getText().toString();
    }

    private static String frequencyAt(RadioStationsListActivity list, int position) {
        View row = list.adapter.getView(position, null, (ListView) list.findViewById(R.id.list));
        // Unlike titleAt there is no fallback here, so this must only be called on station rows; a
        // header row has no freqRS and the cast result would be null.
        return ((TextView) row.findViewById(R.id.freqRS)).getText().toString();
    }

    @Test
    public void listShowsStoredStationsWithIcons() throws Exception {
        final RadioStationsListActivity list = openList();
        assertEquals("Jazz Wave", titleAt(list, 0));
        // The title check needs no wait because openList already waited for the rows; the icons
        // are polled in the stations table until ids 1, 2 and 3 all have one.
        waitFor("the icons", 10000, () -> StationsTable.getIconSmall(list.resolver, "stations", 1) != null
                && StationsTable.getIconSmall(list.resolver, "stations", 2) != null
                && StationsTable.getIconSmall(list.resolver, "stations", 3) != null);
    }

    @Test
    public void sortOrders() throws Exception {
        RadioStationsListActivity list = openList();
        list.findViewById(R.id.order_by_alpha_list_radio_stations).performClick();
        // In alphabetic order rows 0 and 2 are the letter headers "A" and "C", with the station
        // Alpha FM between them at row 1.
        assertEquals("A", titleAt(list, 0));
        assertEquals("Alpha FM", titleAt(list, 1));
        assertEquals("101.2 FM", frequencyAt(list, 1));
        assertEquals("C", titleAt(list, 2));
        list.findViewById(R.id.order_by_freq_list_radio_stations).performClick();
        // Only row 1 is checked in frequency order, so what sits at row 0 is left open.
        assertEquals("City Radio", titleAt(list, 1));
        assertEquals("88.4 FM", frequencyAt(list, 1));
        list.findViewById(R.id.order_by_rating_list_radio_stations).performClick();
        // Rating order gives the same rows openList first sees, Jazz Wave first and City Radio
        // third, so this also checks that switching back undoes the two earlier orders.
        assertEquals("Jazz Wave", titleAt(list, 0));
        assertEquals("City Radio", titleAt(list, 2));
    }

    @Test
    public void searchByNameThroughTheService() throws Exception {
        final RadioStationsListActivity list = openList();
        // btn_search is clicked twice, before and after the text is set; only the second click
        // comes with a query.
        list.findViewById(R.id.btn_search).performClick();
        list.searchText.setText("city");
        list.findViewById(R.id.btn_search).performClick();
        // The service's search lowercases both sides and matches a substring of each title, so
        // "city" leaves City Radio as the only row.
        waitFor("the search results", 10000, () -> list.adapter.getCount() == 1);
        assertEquals("City Radio", titleAt(list, 0));
    }

    @Test
    public void searchTooShortChangesNothing() throws Exception {
        RadioStationsListActivity list = openList();
        list.findViewById(R.id.btn_search).performClick();
        list.searchText.setText("ci");
        // Two letters, submitted with Enter instead of the button; the list is expected to keep
        // its three rows.
        list.searchText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // No change can be polled for, so the test sleeps half a second and then runs the main
        // looper's pending tasks, letting a search that was wrongly started show up before the
        // count is checked.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, list.adapter.getCount());
    }

    @Test
    public void newerRevisionRefreshesTheList() throws Exception {
        RadioStationsListActivity list = openList();
        // The revision is read before it is raised, so the wait below can expect exactly one more.
        final int before = RevisionDb.getRevision(list.resolver, "stations").revisionId;
        list.finish();
        // The path has the form of the service's control route revision/<base>, which adds one to
        // that list's revision.
        control("revision/stations");
        newProcess();
        final RadioStationsListActivity again = Robolectric.buildActivity(RadioStationsListActivity.class).setup().get();
        // Both conditions must hold together: the new revision is stored and the reloaded list has
        // its three rows again.
        waitFor("the new revision", 10000, () -> RevisionDb.getRevision(again.resolver, "stations").revisionId == before + 1
                && again.adapter.getCount() == 3);
    }

    @Test
    public void unchangedRevisionKeepsTheStoredStations() throws Exception {
        final RadioStationsListActivity list = openList();
        // Waiting for station 3's icon first means the assertion after the restart checks a value
        // the first run surely stored.
        waitFor("the icons", 10000, () -> StationsTable.getIconSmall(list.resolver, "stations", 3) != null);
        list.finish();
        newProcess();
        final RadioStationsListActivity again = Robolectric.buildActivity(RadioStationsListActivity.class).setup().get();
        // getLatestDialog must already hold a dialog when the condition runs, or it throws; the
        // wait ends when that dialog closes.
        waitFor("the revision check", 10000, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(StationsTable.getIconSmall(again.resolver, "stations", 3));
    }

    @Test
    public void failedLoadEndsTheProgressAndKeepsTheTable() throws Exception {
        // The block returns null because offline takes one that yields a value.
        offline(() -> {
            final ru.quatavia.DashboardActivity dashboard = Robolectric.buildActivity(ru.quatavia.DashboardActivity.class).setup().get();
            // The progress dialog must be up straight after setup; the wait after it gives the
            // failing load 30000 ms to close it.
            assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            waitFor("the load to fail", 30000, () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            // The failed load leaves the stations table empty rather than partly filled.
            assertEquals(0, StationsTable.countStations(dashboard.resolver, "stations"));
            return null;
        });
    }

    @Test
    public void stationOpensItsScreenAndItsButtonPlaysIt() throws Exception {
        RadioStationsListActivity list = openList();
        ListView view = (ListView) list.findViewById(R.id.list);
        View row = list.adapter.getView(1, null, view);
        // Row 1 in the first order is station id 1, both for the screen it opens and for the play
        // button below.
        row.findViewById(R.id.radio_stations_list_item).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(RadioStationActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((RadioStation) opened.getParcelableExtra("radio.station")).getStationId());

        row.findViewById(R.id.playRS).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        // The station travels under "radio.station" to the screen but under
        // "ru.quatavia.RESULT_OBJECT" to PlayerService.
        assertEquals(1, ((RadioStation) service.getParcelableExtra("ru.quatavia.RESULT_OBJECT")).getStationId());
    }

    /** The stored station of this id, the list loaded first as the dashboard loads it. */
    private static RadioStation storedStation(int id) throws Exception {
        final ru.quatavia.DashboardActivity dashboard = Robolectric.buildActivity(ru.quatavia.DashboardActivity.class).setup().get();
        waitFor("the stations", 10000, () -> StationsTable.countStations(dashboard.resolver, "stations") == 3);
        return StationsTable.getStation(dashboard.resolver, "stations", id);
    }

    @Test
    public void stationScreenShowsTheDaysSongsRefreshesAndPlays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioStationActivity.class);
        intent.putExtra("radio.station", (android.os.Parcelable) storedStation(2));
        final RadioStationActivity screen = Robolectric.buildActivity(RadioStationActivity.class, intent).setup().get();
        // Waits for both rows and a non-zero lastUpdate, which the refresh check below then
        // compares against.
        waitFor("the day's songs", 10000, () -> screen.adapter.getCount() > 0 && screen.station.lastUpdate != 0);
        waitFor("the icon", 10000, () -> StationsTable.getIconBig(screen.resolver, "stations", 2) != null);

        final long loaded = screen.station.lastUpdate;
        // Raising the stationsongsbyday revision gives the screen's timer something new to load;
        // the test allows 40000 ms for lastUpdate to change.
        control("revision/stationsongsbyday");
        waitFor("the timer's refresh", 40000, () -> screen.station.lastUpdate != loaded);

        // top_item_list_play toggles: the first click starts PlayerService with station 2, the
        // second stops a service, which Robolectric records as the next stopped one.
        screen.top_item_list_play.performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(2, ((RadioStation) play.getParcelableExtra("ru.quatavia.RESULT_OBJECT")).getStationId());
        screen.top_item_list_play.performClick();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
    }

    private RadioStationArchiveActivity openArchive() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioStationArchiveActivity.class);
        intent.putExtra("radio.station", (android.os.Parcelable) storedStation(3));
        // The archive opens one hour before now, and archivePlaysFromThePickedTime keeps that hour
        // when it moves the day.
        intent.putExtra("time.to.set", System.currentTimeMillis() - 3600000L);
        return Robolectric.buildActivity(RadioStationArchiveActivity.class, intent).setup().get();
    }

    private static android.widget.DatePicker datePicker(RadioStationArchiveActivity archive) {
        // The date picker is the wheel's first child because DateTimeWheel adds it before the time
        // picker.
        return (android.widget.DatePicker) ((android.view.ViewGroup) archive.findViewById(R.id.datetime_wheel)).getChildAt(0);
    }

    @Test
    public void archivePlaysFromThePickedTime() throws Exception {
        RadioStationArchiveActivity archive = openArchive();
        Calendar day = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        day.add(Calendar.DAY_OF_MONTH, -2);
        // The change reaches the wheel's onDateChanged through the listener setCalendar gave the
        // picker, which sets only year, month and day, so the hour from time.to.set stays.
        datePicker(archive).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        archive.findViewById(R.id.top_item_list).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        RadioStation station = (RadioStation) play.getParcelableExtra("ru.quatavia.RESULT_OBJECT");
        assertEquals(3, station.getStationId());
        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600000L - 3600000L;
        // With now = T, time.to.set is T − 3600000 and the day two days back gives T − 172800000 −
        // 3600000; the 120000 ms margin covers the time passed since openArchive.
        assertTrue(Math.abs(station.getOnAirId() - twoDaysAgo) < 120000L);
    }

    @Test
    public void archiveTimeBeyondTheDataLimitShowsItsMessage() throws Exception {
        RadioStationArchiveActivity archive = openArchive();
        datePicker(archive).updateDate(2001, 0, 1);
        archive.findViewById(R.id.top_item_list).performClick();
        // A day in 2001 must be refused with the data-limit toast, and no player service may be
        // started.
        assertEquals(archive.getString(R.string.data_limits_error_text), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
