package ru.quatavia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/** Runs the main looper while the app's background threads talk to the stand-in service. */
public abstract class AppTestBase {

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

    /** A change to the stand-in service's state, such as "revision/stations". */
    protected static void control(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://stand-in.example/" + path).openConnection();
        c.setRequestMethod("POST");
        c.getInputStream().close();
    }
}
