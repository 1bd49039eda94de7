/*
 * Robolectric tests of PlaybackController's rules on the process-wide instance, which AppTestBase
 * resets before each test. streamOf makes an item current and asks for its stream URL, so the URL
 * rules are checked per item kind. Other tests cover skipping over a StationList with and without
 * further pages, a stop issued while starting, a stream that fails, and a stop with an Air whose
 * program is unknown. Each callback set on the controller is cleared in a finally block so that
 * later tests get no events.
 */
package ru.quatavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.spoledge.aacplayer.PlayerCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ru.quatavia.AppTestBase;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.StationList;

/** The controller's rules: the stream of each kind of item, skipping at the list's ends, its states. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest extends AppTestBase {
    PlaybackController controller;

    @Before
    public void setUp() {
        // Since newProcess cleared the instance, getInstance yields a controller with no state
        // left from earlier tests.
        controller = PlaybackController.getInstance();
    }

    private static RadioStation station(int id) {
        RadioStation station = new RadioStation();
        station.setStationId(id);
        return station;
    }

    private String streamOf(Object item) {
        controller.setCurrent(item, false);
        return controller.buildStreamUrl(0);
    }

    @Test
    public void streamUrlForEachKindOfItem() throws Exception {
        // dayStart is fixed so the live URL can be predicted: (1700000000000 + 4 h − 3 min) ms /
        // 1000 = 1700014220 s in the path.
        PlaybackController.dayStart = 1700000000000L;
        assertEquals("http://203.0.113.22/stream/2/" + (1700000000000L + 4 * 3600000 - 3 * 60000) / 1000 + "?format=aac",
                streamOf(station(2)));

        // A station with onAirId set plays from that moment: 1690000000000 ms becomes 1690000000 s
        // in the path.
        RadioStation archive = station(2);
        archive.setOnAirId(1690000000000L);
        assertEquals("http://203.0.113.22/stream/2/1690000000?format=aac", streamOf(archive));

        Song song = new Song();
        // A song's URL uses its station 3 and its start in seconds; the end three minutes later
        // sets duration to 180000 ms.
        song.setStationId(3);
        song.setStartAt("2023-11-14 22:13:20");
        song.setEndAt("2023-11-14 22:16:20");
        assertEquals("http://203.0.113.22/stream/3/1700000000?format=aac", streamOf(song));
        assertEquals(180000, PlaybackController.duration);

        // An Air's path uses its StreamID 1, not the program id 21 passed with it.
        Air air = Air.fromJson(new JSONObject("{\"AirID\":5,\"StreamID\":1,\"startAt\":\"2023-11-14 22:13:20\",\"endAt\":\"2023-11-14 23:13:20\"}"), 21);
        assertEquals("http://203.0.113.22/stream/1/1700000000?format=aac", streamOf(air));
    }

    @Test
    public void skipWrapsAtTheEndsOnlyWithoutMorePages() {
        // With no page data set on the list's revision, the ends wrap: next from index 2 gives
        // station 1, and prev from there gives station 3.
        StationList list = new StationList();
        list.add(station(1));
        list.add(station(2));
        list.add(station(3));
        controller.setList(list);
        controller.setIndex(2);
        assertEquals(1, ((RadioStation) controller.moveNext()).getStationId());
        assertEquals(3, ((RadioStation) controller.movePrev()).getStationId());

        // Page 1 of 5 blocks leaves pages to load, so skipping past an end stays put: next at
        // station 3 returns 3, and prev at index 0 returns 1.
        list.getRevision().blockCount = 5;
        list.getRevision().page = 1;
        assertEquals(3, ((RadioStation) controller.moveNext()).getStationId());
        controller.setIndex(0);
        assertEquals(1, ((RadioStation) controller.movePrev()).getStationId());
    }

    @Test
    public void stopWhileStartingIsAppliedOnceStarted() throws Exception {
        // play returns in state 1, before the stream has started, which is the window the stop
        // falls into.
        controller.play("http://203.0.113.22/stream/1/1700000000?format=aac");
        assertEquals(1, controller.getState());
        controller.stop();
        // The stop takes effect as state -2 once start-up is done; the 300 ms sleep then checks
        // that nothing starts playback again.
        waitFor("the stop", 10000, () -> controller.getState() == -2);
        Thread.sleep(300);
        assertEquals(-2, controller.getState());
    }

    @Test
    public void unknownStreamReportsItsFailureAndStops() throws Exception {
        // A thread-safe list, since the callbacks run on the player's thread while the test reads
        // it.
        final List<String> events = new CopyOnWriteArrayList<String>();
        controller.setCallback(new PlayerCallback() {
            public void playerStarted() { events.add("started"); }
            public void playerPCMFeedBuffer(boolean playing, int size, int capacity) { }
            public void playerStopped(int perf) { events.add("stopped"); }
            public void playerException(Throwable t) { events.add("exception"); }
        });
        try {
            // Stream 99 is expected to fail, with the events in the order exception, then stopped.
            controller.play("http://203.0.113.22/stream/99/1700000000?format=aac");
            waitFor("the stop", 10000, () -> controller.getState() == -2);
            assertEquals(Arrays.asList("exception", "stopped"), events);
        } finally {
            controller.setCallback(null);
        }
    }

    @Test
    public void anAirWithoutItsProgramAndAStopWithoutControls() throws Exception {
        Program airs = new Program();
        // Program id 999 matches no stored program, so both title and image come back null.
        airs.add(Air.fromJson(new JSONObject("{\"AirID\":5,\"StreamID\":1,\"startAt\":\"2023-11-14 22:13:20\",\"endAt\":\"2023-11-14 23:13:20\"}"), 999));
        controller.setList(airs);
        controller.setIndex(0);
        assertNull(controller.getTitle(RuntimeEnvironment.getApplication()));
        assertNull(controller.getImage(RuntimeEnvironment.getApplication(), null));

        final List<String> events = new CopyOnWriteArrayList<String>();
        controller.setCallback(new PlayerCallback() {
            public void playerStarted() { }
            public void playerPCMFeedBuffer(boolean playing, int size, int capacity) { }
            public void playerStopped(int perf) { events.add("stopped"); }
            public void playerException(Throwable t) { }
        });
        try {
            // playerStopped is called directly, with no service or screens, and must still pass
            // the event on and set the state to -2.
            controller.playerStopped(0);
            assertEquals(Arrays.asList("stopped"), events);
            assertEquals(-2, controller.getState());
        } finally {
            controller.setCallback(null);
        }
    }
}
