package ru.quatavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.SeekBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import ru.quatavia.AppTestBase;
import ru.quatavia.DashboardActivity;
import ru.quatavia.R;
import ru.quatavia.db.StationsTable;
import ru.quatavia.model.RevisionList;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.stations.StationList;

/** Playback through PlayerService, PlaybackController and the player stand-in, as the app joins them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest extends AppTestBase {
    static final Application app = RuntimeEnvironment.getApplication();
    final PlaybackController controller = PlaybackController.getInstance();

    @After
    public void stopPlaying() throws Exception {
        controller.stop3();
        waitFor("the player to stop", 10000, () -> controller.getState() == -2 || controller.getState() == 0);
    }

    static StationList storedStations() throws Exception {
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
        Intent intent = new Intent(app, PlayerService.class).putExtra("ru.quatavia.RESULT_OBJECT", (Parcelable) controller.getItem());
        PlayerService service = Robolectric.buildService(PlayerService.class, intent).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), service.onBind(intent));
        waitFor("playback", 10000, () -> controller.getState() == 2);
        return service;
    }

    @Test
    public void liveStationPlaysWithItsNotificationAndPlayerControls() throws Exception {
        StationList stations = storedStations();
        play(stations, 0);
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        waitFor("the service connection", 5000, () -> player.serviceMessenger != null);
        assertEquals(((RadioStation) stations.get(0)).getTitle(), player.titleText.getText().toString());

        player.findViewById(R.id.player_play).performClick();
        waitFor("the pause", 10000, () -> controller.getState() == -2);
        player.findViewById(R.id.player_play).performClick();
        waitFor("the play", 10000, () -> controller.getState() == 2);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains(((RadioStation) stations.get(0)).getTitle()));


        player.findViewById(R.id.player_forward).performClick();
        waitFor("the next station", 10000, () -> controller.getState() == 2
                && ((RadioStation) controller.getItem()).getStationId() == ((RadioStation) stations.get(1)).getStationId());
        player.findViewById(R.id.player_prev).performClick();
        waitFor("the previous station", 10000, () -> controller.getState() == 2
                && ((RadioStation) controller.getItem()).getStationId() == ((RadioStation) stations.get(0)).getStationId());
    }
}
