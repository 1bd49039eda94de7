/*
 * Robolectric tests of playback as the app joins PlayerService, PlaybackController and the player
 * library. The controller's list and index are set, or a screen queues a start, and PlayerService
 * is then built and started with that item. Its binder is registered so that PlayerActivity and
 * widgets bind to that same instance. Robolectric does not run queued service starts by itself, so
 * deliverStarts feeds each one to the same ServiceController. Tests wait for state 2 after
 * starting playback and -2 after a pause or stop, and check the screens, notification, widgets and
 * stored favourites. stopPlaying clears the screens' listeners, destroys the service and waits for
 * the player to settle.
 */
package ru.quatavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.appwidget.AppWidgetManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import ru.quatavia.AppTestBase;
import ru.quatavia.DashboardActivity;
import ru.quatavia.R;
import ru.quatavia.db.StationsTable;
import ru.quatavia.model.RevisionList;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.programs.Air;
import ru.quatavia.programs.ProgramActivity;
import ru.quatavia.programs.ProgramsListActivity;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsListActivity;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.StationList;
import ru.quatavia.widget.WidgetProvider;
import ru.quatavia.widget.WidgetProvider21;

/** Playback through PlayerService, PlaybackController and the player stand-in, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {
    Application app;
    PlaybackController controller;
    private ServiceController<PlayerService> serviceController;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same process-wide instance that the service drives, so the tests read its state
        // directly.
        controller = PlaybackController.getInstance();
    }

    @After
    public void stopPlaying() throws Exception {
        // The screens leave first, as they do before the service goes.
        controller.setCallback(null);
        // The listeners are cleared before destroy so no screen receives callbacks from a service
        // that is going away.
        controller.setUiListener(null);
        // Null when a test never started the service.
        if (serviceController != null) {
            serviceController.destroy();
        }
        // Either -2 or 0 ends the wait, so teardown also passes for tests that never started
        // playback.
        waitFor("the player to stop", 10000, () -> controller.getState() == -2 || controller.getState() == 0);
    }

    /** Delivers the service starts that the app asked for, as Android would. */
    void deliverStarts() {
        Intent start;
        // Drains every queued start, not just the first, feeding each to the existing service with
        // start id 2.
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            serviceController.withIntent(start).startCommand(0, 2);
        }
    }

    StationList storedStations() throws Exception {
        // The dashboard's load fills the stations table; its three rows come back in stored order
        // as the list.
        final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        waitFor("the stations", 10000, () -> StationsTable.countStations(dashboard.resolver, "stations") == 3);
        StationList list = new StationList();
        list.addAll(StationsTable.getAllStations(dashboard.resolver, "stations"));
        return list;
    }

    /** Starts the service with the list's item as a list screen does, and lets screens bind to it. */
    PlayerService play(RevisionList list, int index) throws Exception {
        controller.setList(list);
        controller.setIndex(index);
        // The item travels in the RESULT_OBJECT extra, the same extra the list screens' start
        // intents carry.
        return play(new Intent(app, PlayerService.class).putExtra("ru.quatavia.RESULT_OBJECT", (Parcelable) controller.getItem()));
    }

    /** Starts the service with the start that a screen asked for. */
    PlayerService play(Intent intent) throws Exception {
        // Runs create, then onStartCommand with start id 1, as for a first start.
        serviceController = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1);
        PlayerService service = serviceController.get();
        // Registers the service's binder so that every later bindService call to PlayerService
        // connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(intent));
        // Returns only once the controller reports state 2, so callers begin from playback.
        waitFor("playback", 10000, () -> controller.getState() == 2);
        return service;
    }

    @Test
    public void liveStationPlaysWithItsNotificationAndPlayerControls() throws Exception {
        StationList stations = storedStations();
        play(stations, 0);
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // serviceMessenger is set once the activity's bind has connected.
        waitFor("the service connection", 5000, () -> player.serviceMessenger != null);
        // For a station item the radio actions are shown.
        assertEquals(View.VISIBLE, player.radioActions.getVisibility());

        // The service's 30 s alarm fetches what the station has on air; the screen shows it with its cover.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // Idling runs what the fired alarm posted, and deliverStarts passes on any service start
        // it queued, which leads to the on-air fetch.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliverStarts();
        final TextView onAir = (TextView) player.findViewById(R.id.player_info_title);
        waitFor("what is on air", 15000, () -> onAir.getText().length() > 0);
        // The cover's URL is kept in the icon view's tag, so the tag is checked for the 75x75
        // artist image path.
        waitFor("its cover", 10000, () -> String.valueOf(player.infoIconView.getTag()).contains("/img/artist/75x75/"));

        // The play button toggles: the first click pauses to -2 and the second resumes to 2.
        player.findViewById(R.id.player_play).performClick();
        waitFor("the pause", 10000, () -> controller.getState() == -2);
        player.findViewById(R.id.player_play).performClick();
        waitFor("the play", 10000, () -> controller.getState() == 2);
        // The state turns to playing on the player's thread just before the service shows the track.
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 1 is polled until its text is no longer just "Radio", which means the
        // track has been filled in.
        waitFor("the track in the notification", 5000, () -> !"Radio".equals(shadowOf(notifications).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(((RadioStation) stations.get(0)).getTitle()));
        // Tapping the notification opens PlayerActivity, and the ongoing flag keeps it from being
        // swiped away while playing.
        assertEquals(PlayerActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);


        // Forward and back move along the stored list; each wait needs state 2 on the expected
        // station id, not just any playback.
        player.findViewById(R.id.player_forward).performClick();
        waitFor("the next station", 10000, () -> controller.getState() == 2
                && ((RadioStation) controller.getItem()).getStationId() == ((RadioStation) stations.get(1)).getStationId());
        player.findViewById(R.id.player_prev).performClick();
        waitFor("the previous station", 10000, () -> controller.getState() == 2
                && ((RadioStation) controller.getItem()).getStationId() == ((RadioStation) stations.get(0)).getStationId());
    }

    @Test
    public void startFlagStartsPlaybackOnlyOnce() throws Exception {
        play(storedStations(), 0);
        ActivityController<PlayerActivity> shown = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class).putExtra("player.start", true)).setup();
        final PlayerActivity player = shown.get();
        waitFor("the service connection", 5000, () -> player.serviceMessenger != null);
        player.findViewById(R.id.player_play).performClick();
        waitFor("the pause", 10000, () -> controller.getState() == -2);
        // The person leaves the paused player and comes back to it.
        shown.pause().stop().restart().start().resume();
        // About one second of idling, 20 × 50 ms, gives any restart time to show before the state
        // is checked.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(-2, controller.getState());
    }

    @Test
    public void stationFavouriteIsStoredFromThePlayerScreen() throws Exception {
        StationList stations = storedStations();
        play(stations, 1);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        int id = ((RadioStation) stations.get(1)).getStationId();
        // The favourite button toggles: the first press stores station 1 in stations_collection
        // and the second removes it.
        player.findViewById(R.id.actions_radiostation_button).performClick();
        assertNotNull(StationsTable.getStation(player.resolver, "stations_collection", id));
        player.findViewById(R.id.actions_radiostation_button).performClick();
        assertEquals(null, StationsTable.getStation(player.resolver, "stations_collection", id));
    }

    @Test
    public void widgetShowsWhatPlaysAndItsButtonsActOnTheService() throws Exception {
        final StationList stations = storedStations();
        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Both widget sizes are expected to follow what plays.
        final int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.widget_41);
        final int smallId = widgets.createWidget(WidgetProvider21.class, R.layout.widget_21);
        // Before playback the large widget shows "Radio".
        assertEquals("Radio", ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text)).getText().toString());
        play(stations, 0);
        waitFor("the widget to show the station", 5000, () -> ((RadioStation) stations.get(0)).getTitle().equals(
                ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text)).getText().toString()));

        // Widget clicks reach the service as queued starts, so each click is followed by an idle
        // and deliverStarts.
        widgets.getViewFor(widgetId).findViewById(R.id.player_forward).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliverStarts();
        waitFor("the next station", 10000, () -> controller.getState() == 2
                && ((RadioStation) controller.getItem()).getStationId() == ((RadioStation) stations.get(1)).getStationId());
        waitFor("both widgets to show the next station", 5000, () -> ((RadioStation) stations.get(1)).getTitle().equals(
                ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_text)).getText().toString())
                && ((RadioStation) stations.get(1)).getTitle().equals(
                ((TextView) widgets.getViewFor(smallId).findViewById(R.id.widget_text)).getText().toString()));

        widgets.getViewFor(widgetId).findViewById(R.id.player_prev).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliverStarts();
        waitFor("the previous station", 10000, () -> controller.getState() == 2
                && ((RadioStation) controller.getItem()).getStationId() == ((RadioStation) stations.get(0)).getStationId());

        // Play on the widget during playback stops it, to state -2.
        widgets.getViewFor(widgetId).findViewById(R.id.player_play).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliverStarts();
        waitFor("the stop", 10000, () -> controller.getState() == -2);

        // The cover opens PlayerActivity.
        widgets.getViewFor(widgetId).findViewById(R.id.widget_cover).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliverStarts();
        assertEquals(PlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void phoneCallPausesPlayback() throws Exception {
        play(storedStations(), 0);
        // A ringing phone-state broadcast should pause playback; deliverStarts passes on any
        // service start that its handling queued.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliverStarts();
        waitFor("the pause", 10000, () -> controller.getState() == -2);
    }

    @Test
    public void songPlaysWithElapsedTimeSeekingAndCover() throws Exception {
        // Called only so that the stations are loaded before the chart opens.
        storedStations();
        final SongsListActivity songs = Robolectric.buildActivity(SongsListActivity.class).setup().get();
        waitFor("the chart", 10000, () -> songs.adapter.getCount() > 0);
        View row = songs.adapter.getView(0, null, (ListView) songs.findViewById(R.id.list));
        // The row's play button queues a PlayerService start, and play builds the service from
        // that intent.
        row.findViewById(R.id.song_item_play).performClick();
        play(shadowOf(app).getNextStartedService());
        final Song song = (Song) controller.getItem();

        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        waitFor("the service connection", 5000, () -> player.serviceMessenger != null);
        assertEquals(song.getSongName(), ((TextView) player.findViewById(R.id.player_info_subtitle)).getText().toString());
        // Once the song's length is known, the end-time view is expected to read "- " followed by
        // a time.
        waitFor("the elapsed time", 5000, () -> player.endTimeView.getText().toString().startsWith("- "));
        // The cover path must include this song's artist id.
        waitFor("the cover", 10000, () -> String.valueOf(player.infoIconView.getTag()).contains("/img/artist/75x75/" + song.getArtistId()));

        // The song's actions lead where the song screen's do: the login step, its text, the rhythms, sharing.
        player.findViewById(R.id.song_add_in_collection).performClick();
        // The test is not logged in, so adding to a collection leads to SettingsActivity.
        assertEquals(ru.quatavia.settings.SettingsActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.song_rhythm).performClick();
        assertEquals(ru.quatavia.collections.RhythmActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        player.findViewById(R.id.song_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(player).getNextStartedActivity().getAction());

        // A seek is done as a touch would do it: progress 50, then start and stop tracking.
        player.seekBar.setProgress(50);
        player.onStartTrackingTouch(player.seekBar);
        player.onStopTrackingTouch(player.seekBar);
        // The target is 1000 × timeScale × 50 ms; for example, a timeScale of 2 gives 100000 ms,
        // and playback must resume at or past it.
        final long seekTo = (long) (1000 * player.timeScale * 50);
        waitFor("playback from the new position", 10000, () -> controller.getState() == 2 && PlaybackController.position >= seekTo);
    }

    @Test
    public void programAirPlaysAndItsFavouriteIsStored() throws Exception {
        final ProgramsListActivity programs = Robolectric.buildActivity(ProgramsListActivity.class).setup().get();
        // Three programs are expected in the list.
        waitFor("the programs", 10000, () -> programs.adapter.getCount() == 3);
        programs.adapter.getView(0, null, (ListView) programs.findViewById(R.id.list)).findViewById(R.id.programs_list_item).performClick();
        final ProgramActivity program = Robolectric.buildActivity(ProgramActivity.class, shadowOf(programs).getNextStartedActivity()).setup().get();
        waitFor("the airs", 10000, () -> program.adapter.getCount() > 0);
        // The play button on the program's first air queues the service start.
        program.adapter.getView(0, null, (ListView) program.findViewById(R.id.list)).findViewById(R.id.program_play).performClick();
        play(shadowOf(app).getNextStartedService());
        Air air = (Air) controller.getItem();

        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        // For an Air the program actions are shown.
        assertEquals(View.VISIBLE, player.programActions.getVisibility());
        // The favourite button toggles the Air's program in programs_collection: stored on the
        // first press, removed on the second.
        player.findViewById(R.id.actions_program_button).performClick();
        assertNotNull(CollectionDao.find(player.resolver, "programs_collection", air.getProgramId()));
        player.findViewById(R.id.actions_program_button).performClick();
        assertEquals(null, CollectionDao.find(player.resolver, "programs_collection", air.getProgramId()));
    }
}
