/*
 * Robolectric tests of app start-up. The launcher activity FullScreenBanerActivity is built and
 * the main looper is idled through waitFor until it has started its next screen and finished; that
 * intent then builds DashboardActivity. Two helpers are shared with other tests. startSplash
 * returns the splash's next intent, and texts walks the visible view tree to list the text on
 * screen. Some tests switch the service's banner through control or count statistics lines in the
 * log file named by the standin.log property. They therefore need that service running.
 */
package ru.quatavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.quatavia.db.StationsTable;

/** The app started as Android starts it: the launcher activity, then the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    /** Starts the launcher activity and returns the intent it opens next. */
    static Intent startSplash(long timeoutMs) throws Exception {
        // setup() takes the activity through create, start and resume, so the splash's timer and
        // banner work begin here.
        final FullScreenBanerActivity splash = Robolectric.buildActivity(FullScreenBanerActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        // The next intent is latched the first time it is seen, because getNextStartedActivity
        // removes it from the queue; a later poll would return null while the splash is still
        // finishing.
        waitFor("the splash to end", timeoutMs, () -> {
            if (next[0] == null) {
                next[0] = shadowOf(splash).getNextStartedActivity();
            }
            // Both conditions must hold: the splash has to open the next screen and also finish
            // itself.
            return next[0] != null && splash.isFinishing();
        });
        return next[0];
    }

    /** The texts a person sees on the screen, one a line. */
    static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden or gone view is skipped together with its whole subtree, so only text a person
        // could see is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    @Test
    public void startReachesDashboardWhichLoadsTheStations() throws Exception {
        // 8 s leaves room for the splash with its banner shown; the no-banner test below allows
        // only 2.5 s.
        Intent next = startSplash(8000);
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        // The dashboard loads its stations on background threads, so the test polls the stored
        // table for the three rows it expects.
        waitFor("the stations", 10000, () -> StationsTable.countStations(dashboard.resolver, "stations") == 3);
        System.out.println("Screen reached: " + dashboard.getClass().getSimpleName() + "\n" + texts(dashboard));
    }

    @Test
    public void withoutBannerTheDashboardOpensAtOnce() throws Exception {
        // The banner is switched off for this test only, and finally switches it back on so that
        // later tests see it again.
        control("banner/0?on=0");
        try {
            long start = System.currentTimeMillis();
            Intent next = startSplash(2500);
            assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
            // Finishing in under 2500 ms shows that the splash did not wait out a banner timer.
            assertTrue(System.currentTimeMillis() - start < 2500);
        } finally {
            control("banner/0?on=1");
        }
    }

    @Test
    public void dashboardButtonsOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Buttons and screens pair by index; the sixth button, for collections, is expected to
        // open SettingsActivity.
        int[] buttons = { R.id.btn_dashboard_stations, R.id.btn_dashboard_songs, R.id.btn_dashboard_artists,
                R.id.btn_dashboard_programs, R.id.btn_dashboard_rythm, R.id.btn_dashboard_collections };
        Class<?>[] screens = { ru.quatavia.stations.RadioStationsListActivity.class, ru.quatavia.songs.SongsListActivity.class,
                ru.quatavia.artists.ArtistsListActivity.class, ru.quatavia.programs.ProgramsListActivity.class,
                ru.quatavia.collections.RhythmActivity.class, ru.quatavia.settings.SettingsActivity.class };
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            // Each click's intent is consumed as it is read, so every pass sees only the start
            // caused by its own click.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static int statisticsReports() throws Exception {
        // Counts lines beginning with "statistics " in the service's log; a missing file counts as
        // zero reports.
        java.nio.file.Path log = java.nio.file.Paths.get(System.getProperty("standin.log"));
        int count = 0;
        if (java.nio.file.Files.exists(log)) {
            for (String line : java.nio.file.Files.readAllLines(log)) {
                count += line.startsWith("statistics ") ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void statisticsReachTheServiceAtMostOnceInThreeHours() throws Exception {
        // The log keeps lines from earlier tests, so the count is taken relative to this baseline.
        final int before = statisticsReports();
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // Waits for both the logged report and the send time stored in the "statistics"
        // preferences; that stored time is what the second screen's start finds.
        waitFor("the report", 10000, () -> statisticsReports() == before + 1
                && dashboard.getSharedPreferences("statistics", 0).getLong("time", 0) != 0);
        // A second screen started inside the three hours must add no report; the sleep and idle
        // give any extra send time to reach the log before the count is checked.
        Robolectric.buildActivity(AboutActivity.class).setup();
        Thread.sleep(1000);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before + 1, statisticsReports());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        FullScreenBanerActivity splash = Robolectric.buildActivity(FullScreenBanerActivity.class).setup().get();
        // Back finishes the splash at once; the loop then runs about 4 s past its timer with the
        // looper idled, and no next screen may have been started.
        splash.onBackPressed();
        assertTrue(splash.isFinishing());
        // Past the splash's timer, with its banner's events run.
        long end = System.currentTimeMillis() + 4000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
