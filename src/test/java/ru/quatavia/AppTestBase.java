package ru.quatavia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import ru.quatavia.db.DatabaseProvider;

/** Runs the main looper while the app's background threads talk to the stand-in service. */
public abstract class AppTestBase {

    /** What the app keeps for the life of its process, which each test starts anew. */
    private static final String[][] PROCESS_STATE = {
            { "ru.quatavia.StatisticsSender", "instance" }, { "ru.quatavia.settings.AuthManager", "instance" },
            { "ru.quatavia.player.PlaybackController", "instance" }, { "ru.quatavia.player.PlayerService", "instance" },
            { "ru.quatavia.download.DownloadQueue", "cookies" }, { "ru.quatavia.songs.Song", "playingSong" },
            { "ru.quatavia.stations.RadioStation", "current" }, { "ru.quatavia.programs.Air", "currentAir" },
            { "ru.quatavia.songs.SongsListActivity", "lastLoadTime" }, { "ru.quatavia.programs.ProgramsListActivity", "lastLoadTime" },
            { "ru.quatavia.artists.ArtistsListActivity", "lastLoadTime" }, { "ru.quatavia.stations.RadioStationsListActivity", "lastLoadTime" },
            { "ru.quatavia.collections.CollectionsListActivity", "lastLoadTime" }, { "ru.quatavia.collections.CollectionsListActivity", "needsReload" } };

    @Before
    public void newProcess() throws Exception {
        for (String[] state : PROCESS_STATE) {
            Field field = Class.forName(state[0]).getDeclaredField(state[1]);
            field.setAccessible(true);
            Class<?> type = field.getType();
            field.set(null, type == long.class ? (Object) 0L : type == boolean.class ? (Object) false : null);
        }
        // Android makes the app's content providers when its process starts; Robolectric waits for first use.
        RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(DatabaseProvider.AUTHORITY).close();
    }

    /** Idles the main looper until the condition holds, failing after the timeout. */
    protected static void waitFor(String what, long timeoutMs, Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + timeoutMs * 1000000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Runs a step while the stand-in service can't be reached, as when the network is down. */
    protected static void offline(Callable<Void> step) throws Exception {
        String port = System.getProperty("http.proxyPort");
        java.net.ServerSocket closed = new java.net.ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        closed.close();
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        try {
            step.call();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** A change to the stand-in service's state, such as "revision/stations". */
    protected static void control(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://stand-in.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.getInputStream().close();
    }
}
