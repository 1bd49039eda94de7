/*
 * Checks the ad banners end to end under Robolectric: the start-up banner before the dashboard, a
 * station screen's banner with its action menu and close button, a list banner that hides itself,
 * a section with no banner, the banner page parser and an advanced banner shown in a web view.
 * Reports the app sends are checked through the log file named by the standin.log setting, which
 * the ad service appends to; markTheLog records its length before each test and reported searches
 * only the lines added since. Started activities and services are read back from Robolectric's
 * shadows, and background work is polled with AppTestBase.waitFor.
 */
package ru.vellavio.adwired;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ru.quatavia.AppTestBase;
import ru.quatavia.DashboardActivity;
import ru.quatavia.FullScreenBanerActivity;
import ru.quatavia.R;
import ru.quatavia.db.StationsTable;
import ru.quatavia.songs.SongsListActivity;
import ru.quatavia.stations.RadioStationActivity;
import ru.quatavia.stations.RadioStationsListActivity;
import ru.vellavio.adwired.gif.GifView;

/** Banners from the stand-in ad service on the splash, the list screens and the station screen. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest extends AppTestBase {

    private static List<String> log() throws Exception {
        Path log = Paths.get(System.getProperty("standin.log"));
        // A missing log file reads as empty, so a test run before any report gets a start mark of
        // 0.
        return Files.exists(log) ? Files.readAllLines(log) : new ArrayList<String>();
    }

    /**
     * The number of log lines present before the test; reported skips them so that reports from
     * earlier tests never count.
     */
    private int logged;

    @Before
    public void markTheLog() throws Exception {
        logged = log().size();
    }

    /** Whether the stand-in ad service logged this report of the banner during this test. */
    private boolean reported(String banner, int action) throws Exception {
        List<String> log = log();
        for (String line : log.subList(logged, log.size())) {
            // Only lines starting "ad " are reports, and the pattern needs a parameter after ban,
            // so "&act=1&ban=123&" matches banner 123's action 1 but not banner 1234 or a ban at
            // the very end.
            if (line.startsWith("ad ") && line.contains("&act=" + action + "&ban=" + banner + "&")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void splashBannerShowsThenTheDashboardOpens() throws Exception {
        final FullScreenBanerActivity splash = Robolectric.buildActivity(FullScreenBanerActivity.class).setup().get();
        final BannerView banner = (BannerView) splash.findViewById(R.id.baner_full);
        // The banner counts as shown once its ad view exists and has a parent; the logo is
        // expected hidden by then.
        waitFor("the start-up banner", 5000, () -> banner.adView != null && banner.adView.getParent() != null);
        assertEquals(View.GONE, splash.findViewById(R.id.logo).getVisibility());
        waitFor("its report", 5000, () -> reported("123", 1));
        waitFor("the dashboard", 5000, () -> splash.isFinishing());
        // The splash finishes by itself; the activity it started must be the dashboard, and its
        // banner is gone.
        assertEquals(DashboardActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void stationBannerOffersItsActionsReportsThemAndClosesByItsButton() throws Exception {
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor("the stations", 10000, () -> StationsTable.countStations(dashboard.resolver, "stations") == 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioStationActivity.class)
                .putExtra("radio.station", (android.os.Parcelable) StationsTable.getStation(dashboard.resolver, "stations", 1));
        final RadioStationActivity station = Robolectric.buildActivity(RadioStationActivity.class, intent).setup().get();
        final BannerView banner = (BannerView) station.findViewById(R.id.baner);
        // Here the ad view must sit directly in the banner, not just anywhere.
        waitFor("the station banner", 5000, () -> banner.adView != null && banner.adView.getParent() == banner);
        waitFor("its report", 5000, () -> reported("245", 1));

        // The intent actions expected for menu items 0 to 3; item 4 starts no activity.
        String[] expected = { Intent.ACTION_CALL, Intent.ACTION_VIEW, Intent.ACTION_CHOOSER, Intent.ACTION_CHOOSER };
        for (int item = 0; item < 5; item++) {
            banner.adView.performClick();
            // Each pass clicks the banner again and takes the newest dialog, so every item is
            // chosen from a menu of its own.
            AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(5, actions.getListView().getAdapter().getCount());
            shadowOf(actions).clickOnItem(item);
            Intent started = shadowOf(station).getNextStartedActivity();
            if (item < 4) {
                assertEquals(expected[item], started.getAction());
            } else {
                assertNull(started);
            }
            // Report codes follow the item: items 0 to 3 report 3 to 6, so item 2 gives 5, and
            // item 4 reports 8.
            final int action = item < 4 ? item + 3 : 8;
            waitFor("the report of action " + action, 5000, () -> reported("245", action));
        }

        // The close button comes after a delay as the banner's last child; banner 245's page gives
        // a close delay of 2, as bannerPageFieldsMakeItsBanner checks.
        waitFor("the close button", 6000, () -> banner.getChildAt(banner.getChildCount() - 1) instanceof Button);
        banner.getChildAt(banner.getChildCount() - 1).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        waitFor("the close report", 5000, () -> reported("245", 2));
    }

    @Test
    public void listBannerHidesAfterItsTime() throws Exception {
        final SongsListActivity songs = Robolectric.buildActivity(SongsListActivity.class).setup().get();
        final BannerView banner = (BannerView) songs.findViewById(R.id.baner);
        waitFor("the songs banner", 5000, () -> banner.adView != null && banner.adView.getParent() == banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // No click or close is made: the banner is expected to go by itself.
        waitFor("the banner to hide", 5000, () -> banner.getVisibility() == View.GONE);
    }

    @Test
    public void sectionWithoutBannerShowsNone() throws Exception {
        RadioStationsListActivity stations = Robolectric.buildActivity(RadioStationsListActivity.class).setup().get();
        final BannerView banner = (BannerView) stations.findViewById(R.id.baner);
        // A one-element array lets the lambda set the flag, since a local it captures must be
        // effectively final.
        final boolean[] told = new boolean[1];
        banner.setOnNoBannerListener(() -> told[0] = true);
        // The ad service answers the section with an empty page, with no meta tag, when its data
        // has no banner for it or the banner is turned off.
        banner.setSection('1');
        waitFor("the answer", 5000, () -> told[0]);
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void bannerPageFieldsMakeItsBanner() {
        // The ad service joins the path parts between content and the file name into the banner
        // id, so content/2/4/5 is banner 245, the one the station test reports.
        AdBanner ad = new AdParser(RuntimeEnvironment.getApplication()).parse("http://static.adserver.example/content/2/4/5/banner.html");
        assertEquals(HideMode.BY_BUTTON, ad.getHideMode());
        assertEquals(2f, ad.getCloseButtonDelay(), 0);
        assertEquals(CreativeType.IMAGE, ad.getType());
        assertEquals(5, ad.getActions().size());
        assertEquals("Позвонить +70000000000", ad.getActions().get(0).toString());
        assertTrue(ad.buildView() instanceof android.widget.ImageView);

        // Banner 356 hides by itself and offers two actions.
        AdBanner plain = new AdParser(RuntimeEnvironment.getApplication()).parse("http://static.adserver.example/content/3/5/6/banner.html");
        assertEquals(HideMode.AUTO, plain.getHideMode());
        assertEquals(2, plain.getActions().size());

        // A GIF whose name has a dot before its extension is shown as a GIF.
        AdBanner gif = new AdParser(RuntimeEnvironment.getApplication()).parse("http://static.adserver.example/content/7/9/1/banner.html");
        gif.setPlacement(BannerType.fromCode(1));
        assertTrue(gif.buildView() instanceof GifView);
        // An image at an https address is fetched from it.
        assertTrue(new AdParser(RuntimeEnvironment.getApplication()).parse("http://static.adserver.example/content/8/0/2/banner.html").buildView() instanceof android.widget.ImageView);
        // An advanced banner without an image gives no view.
        assertNull(new AdParser(RuntimeEnvironment.getApplication()).parse("http://static.adserver.example/content/5/7/8/banner.html").buildView());
    }

    @Test
    public void advancedBannerPageDialsAndStopsBackAtItself() throws Exception {
        RadioStationsListActivity stations = Robolectric.buildActivity(RadioStationsListActivity.class).setup().get();
        final BannerView banner = (BannerView) stations.findViewById(R.id.baner);
        // Section 6 serves the advanced banner whose page opens in banner.webView after the click;
        // its reports below are for banner 467.
        banner.setSection('6');
        waitFor("the advanced banner", 5000, () -> banner.adView != null && banner.adView.getParent() == banner);
        banner.adView.performClick();

        // The page's WebViewClient is called directly with an adwired:tel link, as the page would
        // on a tap; the app answers with a dial intent, not a call.
        shadowOf(banner.webView).getWebViewClient().shouldOverrideUrlLoading(banner.webView, "adwired:tel;tel:+70000000000");
        Intent call = shadowOf(stations).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+70000000000", call.getDataString());

        // Back on the page's first page closes it, and the screen gets no back of its own.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(banner.webView, "mListenerInfo"), "mOnKeyListener");
        assertTrue(keys.onKey(banner.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Closing by Back is reported as action 8, the same code as the fifth menu item in the
        // station test.
        waitFor("the cancel report", 5000, () -> reported("467", 8));
    }
}
