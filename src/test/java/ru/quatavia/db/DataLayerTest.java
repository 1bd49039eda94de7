/*
 * Robolectric tests of the database layer reached through the application's content resolver;
 * AppTestBase acquires DatabaseProvider before each test, so the provider exists. Each test writes
 * through a table helper and reads back through the same layer. The tests cover revisions stored
 * by name, chart songs in a table named at run time, and a station list with its order, index and
 * an icon found by id. Two further tests check a parsed page's revision and a Program's round trip
 * through a Parcel.
 */
package ru.quatavia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;



import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.quatavia.AppTestBase;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.model.Revision;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;
import ru.quatavia.stations.RadioStation;

/** The provider as the manifest declares it, reached through the app's content resolver. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends AppTestBase {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // Taken from the application, so calls go to the provider that the manifest registers.
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void revisionIsStoredAndReadBackWhole() {
        // The key starts absent, so the later read can only see what this test saves.
        assertNull(RevisionDb.getRevision(resolver, "chartsongs"));
        Revision revision = new Revision();
        revision.fullName = "chartsongs";
        revision.baseName = "chartsongs";
        revision.revisionId = 7;
        revision.page = 2;
        revision.blockCount = 5;
        RevisionDb.saveRevision(resolver, revision);
        // A second save under the same name must be what the read returns: page 3 rather than 2,
        // with the other fields kept.
        revision.page = 3;
        RevisionDb.saveRevision(resolver, revision);

        Revision stored = RevisionDb.getRevision(resolver, "chartsongs");
        assertEquals("chartsongs", stored.baseName);
        assertEquals(7, stored.revisionId);
        assertEquals(3, stored.page);
        assertEquals(5, stored.blockCount);
    }

    @Test
    public void tableNamedAtRunTimeIsUsableAtFirstUse() {
        Song song = new Song();
        song.setContentId(42);
        song.setPosition(3);
        // The table name is built at run time; the insert, count and lookup must all work on it
        // without any setup step.
        ChartSongsTable.insertChartSong(resolver, "stationsongsbyday_9", song);
        assertEquals(1, ChartSongsTable.countChartSongs(resolver, "stationsongsbyday_9"));
        // hasChartSong matches on both content id 42 and position 3.
        assertTrue(ChartSongsTable.hasChartSong(resolver, "stationsongsbyday_9", 42, 3));
    }

    @Test
    public void stationListIsStoredCountedAndReadBackInOrder() {
        List<RadioStation> stations = new ArrayList<RadioStation>();
        // Ids go in unsorted as 5, 2, 9, so the reads show insertion order rather than id order:
        // index 0 is station 5 and index 2 is station 9.
        for (int id : new int[] { 5, 2, 9 }) {
            RadioStation station = new RadioStation();
            station.setStationId(id);
            station.setTitle("Station " + id);
            stations.add(station);
        }
        StationsTable.insertStations(resolver, "stations", stations);
        assertEquals(3, StationsTable.countStations(resolver, "stations"));
        List<RadioStation> read = StationsTable.getAllStations(resolver, "stations");
        assertEquals(9, read.get(2).getStationId());
        assertEquals("Station 5", read.get(0).getTitle());
        // The index of id 9 is 2, its place in the inserted order.
        assertEquals(2, StationsTable.getStationIndex(resolver, "stations", 9));

        // A station known by its id alone shows the big icon stored for it.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // Any valid PNG serves as the icon blob; a blank 4x4 bitmap is enough.
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        StationsTable.setIconBig(resolver, "stations", 9, png.toByteArray());
        // bare carries only its id, so loadIcon must find the icon through the stored table.
        RadioStation bare = new RadioStation();
        bare.setStationId(9);
        assertNotNull(bare.loadIcon(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void pageWithABadItemKeepsTheListsRevision() {
        // Elements holds one object and one bare number; the bad element must not cost the list
        // its key or its revision page of 1.
        SongsList chart = new SongsList("chartsongs");
        chart.handleResponse(new DownloadJob(1001, null, 0, null, chart, null, 5000L),
                "({\"Elements\":[{\"ContentID\":1}, 5]})".getBytes());
        assertEquals("chartsongs", chart.getKey());
        assertEquals(1, chart.getRevision().page);
    }

    @Test
    public void programKeepsItsFieldsThroughAParcel() throws Exception {
        // Every field is set in the JSON so that the parcel round trip through CREATOR can check
        // each one.
        Program program = Program.fromJson(new org.json.JSONObject("{\"ProgramID\":21,\"StationID\":2,\"ProjectID\":7,\"Title\":\"City Talk\","
                + "\"Frequency\":101.2,\"Logo\":\"logo.png\",\"Start\":\"12:00\",\"End\":\"15:00\"}"));
        android.os.Parcel parcel = android.os.Parcel.obtain();
        program.writeToParcel(parcel, 0);
        // Rewinds so that createFromParcel reads from the start of what was written.
        parcel.setDataPosition(0);
        Program back = (Program) Program.CREATOR.createFromParcel(parcel);
        assertEquals(21, back.getProgramId());
        assertEquals(7, back.getProjectId());
        assertEquals(101.2f, back.getFrequency(), 0);
        assertEquals("logo.png", back.getLogo());
        // The time range joins Start and End with an em dash.
        assertEquals("12:00 \u2014 15:00", back.getTimeRange());
    }
}
