/*
 * A started and bound Android service that drives playback through the shared PlaybackController
 * and registers itself as that controller's listener. Commands arrive as intents in
 * onStartCommand: widget buttons, call events, alarm ticks, a URL or a parcelable item. Bound
 * clients talk to it through a Messenger whose binder onBind returns. Results go out as a
 * package-restricted status broadcast, Messenger messages, notification id 1 and home-screen
 * widget updates. The static instance is set at the end of onCreate and cleared first in
 * onDestroy, and getInstance waits on a shared lock until it is set. While playback runs, a
 * repeating alarm sends an intent back to the service every 30 seconds.
 */
package ru.quatavia.player;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.ArrayList;

import ru.quatavia.DashboardActivity;
import ru.quatavia.R;
import ru.quatavia.download.ResponseCallback;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.utils.calls.CallReceiver;
import ru.quatavia.widget.WidgetProvider;
import ru.quatavia.widget.WidgetProvider21;

public class PlayerService extends Service implements PlayerControls {
    /**
     * Assigned in onCreate; most methods dereference it without a null check, so they rely on
     * onCreate having run.
     */
    PlaybackController player;
    private boolean foregroundStarted;
    ArrayList clients = new ArrayList();
    private NotificationManager notificationManager;
    /**
     * Target of sendMessage; while it is null, nothing is sent and sendMessage returns false.
     */
    Messenger clientMessenger;
    /**
     * Zero-length array used only as a monitor for the handshake between onCreate and getInstance.
     */
    private static final Object[] lock = new Object[0];
    private static PlayerService instance = null;
    final Messenger messenger = new Messenger(new ClientHandler(this));
    private final BroadcastReceiver playerReceiver = new PlayerReceiver(this);
    private final ResponseCallback imageCallback = new StationImageCallback(this);
    private final CallReceiver callReceiver = new CallReceiver();

    /**
     * Button ids: 1 toggles playback (state 1 or 2 stops; otherwise the current item is replayed
     * or, with no item, the dashboard opens), 2 and 3 skip, 4 opens the player screen or the
     * dashboard. Unknown ids reach only the widget refresh.
     */
    private void handleWidgetButton(int buttonId) {
        switch (buttonId) {
            case 1: {

                if (this.player.getState() != 2 && this.player.getState() != 1) {
                    if (!this.player.hasNoItem()) {
                        this.player.playItem(this.player.getItem());
                    } else {
                        Intent dashboard = new Intent(this, DashboardActivity.class);
                        // NEW_TASK is required to start an activity from a service context;
                        // CLEAR_TOP brings an existing dashboard to the top instead of stacking
                        // another one.
                        dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        this.startActivity(dashboard);
                    }
                } else {
                    this.player.stop();
                }
                break;
            }
            case 2: {

                this.player.skipNext();
                break;
            }
            case 3: {

                this.player.skipPrev();
                break;
            }
            case 4: {

                if (!this.player.hasNoItem()) {
                    Intent playerScreen = new Intent(this, PlayerActivity.class);
                    playerScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    playerScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(playerScreen);
                } else {
                    Intent dashboard = new Intent(this, DashboardActivity.class);
                    dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    this.startActivity(dashboard);
                }
                break;
            }
        }

        // Runs for every id, including 0 from a missing extra, so the widgets always show the
        // state after the button.
        this.updateWidgets();
    }

    void handleResultIntent(Intent intent) {
        // Defaults to -1 when the extra is absent, which matches no case and is ignored.
        int k = intent.getIntExtra("ru.quatavia.RESULT_CODE", -1);

        switch (k) {
            case 1:
                Log.d("111", "REQUEST_PLAYER_STATUS");
                this.sendPlayerStatus();
                break;
            case 4:
                Log.d("111", "PAUSE_PLAYER_STATUS");
                if (this.player != null) {
                    this.player.stop();
                }
                break;
        }
    }

    /**
     * The wait ends only after onCreate notifies the lock, and Android runs onCreate on the main
     * thread. So when the service may not exist yet, this must be called from another thread.
     */
    public static PlayerService getInstance(Context context) {
        if (instance == null) {
            context.startService(new Intent(context, PlayerService.class));
            // Blocks until onCreate publishes the instance
            do {
                // An interrupt is swallowed and the loop simply checks and waits again.
                try {
                    synchronized (lock) {
                        // Checked under the lock before each wait, so the notify from onCreate is
                        // not missed; the loop exits only once an instance is set.
                        if (instance != null) break;
                        lock.wait();
                    }
                } catch (InterruptedException e) {
                }
            } while (true);
        }
        return instance;
    }

    void playUrl(String url) {
        this.player.play(url);
    }

    private Notification buildNotification(String trackInfo) {
        // Zero timestamp and an empty ticker; the title, text and tap target are added by the
        // builder below.
        Notification notification = new Notification(R.drawable.statusbar_icon, "", 0);
        // An ongoing event, so the user cannot swipe the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        Intent intent = new Intent(this, PlayerActivity.class);
        // Request code 0 with flags 0, so every notification built here shares one PendingIntent
        // that opens PlayerActivity.
        PendingIntent pintent = PendingIntent.getActivity(this, 0, intent, 0);

        return Notification.Builder.recoverBuilder(this, notification).setContentTitle(this.getText(R.string.app_name))
                .setContentText(trackInfo).setContentIntent(pintent).build();
    }

    private void playItem(Object item) {
        this.player.playItem(item);
    }

    public static boolean isRunning() {
        return instance != null;
    }

    private void showNotification(String s) {
        // Uses the same id 1 as startForeground, so this replaces the foreground notification's
        // text rather than adding a second notification.
        this.notificationManager.notify(1, this.buildNotification(s));
    }

    private void updateStationList() {
        Log.d("UPDATE", "Downloading list");
        // Only radio items are refreshed; the current item is cast to RadioStation and handed to
        // StationListUpdateTask.
        if (this.player.isRadio()) {
            new StationListUpdateTask(this).execute(new RadioStation[]{(RadioStation) this.player.getItem()});
        }
    }

    private void pauseForCall() {
        // Only states 1 and 2 are stopped; in any other state an incoming call changes nothing.
        if (this.player.getState() == 2 || this.player.getState() == 1) {
            this.player.stop();
        }
    }

    private void startUpdatingPlayingInfo() {
        Log.d("UPDATE", "Start update playing info");
        Intent sender = new Intent(this, PlayerService.class);
        sender.putExtra("player.service.update_playing", true);

        // Request code 0; stopUpdatingPlayingInfo builds an equal PendingIntent to cancel this
        // one.
        PendingIntent pintent = PendingIntent.getService(this, 0, sender, 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Wakeup alarm on elapsed realtime: the first delivery is 1000 ms from now, then one every
        // 30000 ms. Each delivery reaches onStartCommand with the update_playing extra.
        alarmManager.setRepeating(
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 1000,
                30000,
                pintent
        );
    }


    private void stopUpdatingPlayingInfo() {

        Log.d("UPDATE", "Stop update playing info");
        // Intent matching ignores extras, so this intent without the update_playing flag still
        // matches the alarm's PendingIntent and cancels it.
        PendingIntent sender = PendingIntent.getService(this, 0, new Intent(this, PlayerService.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
        // Also cancels the PendingIntent itself, so it can no longer be sent.
        sender.cancel();
    }

    final void skipNext() {
        this.player.skipNext();
    }

    final void skipPrev() {
        this.player.skipPrev();
    }

    final void pause() {
        this.player.stop();
    }

    private void sendPlayerStatus() {
        Log.d("111", "responsePlayerStatus()");
        Intent intent = new Intent();
        intent.putExtra("ru.quatavia.RESULT_CODE", 2);
        // Status 3 when the state is 2 and 4 in every other state. The item is attached only in
        // state 2, so receivers must treat RESULT_OBJECT as optional.
        intent.putExtra("ru.quatavia.RESULT_STATUS", (this.player.getState() == 2) ? 3 : 4);
        if (this.player.getState() == 2) {
            intent.putExtra("ru.quatavia.RESULT_OBJECT", (Parcelable) this.player.getItem());
        }
        // setPackage limits delivery to receivers inside that package.
        intent.setPackage("ru.quatavia");
        intent.setAction("ru.quatavia.PLAYER_STATUS_BROADCAST");
        this.sendBroadcast(intent);
        this.updateWidgets();
    }

    /**
     * A null cover makes updateWidget41 fetch the image itself.
     */
    public synchronized void updateWidgets() {
        this.updateWidgets(null);
    }

    /**
     * Synchronized on the service so that concurrent calls do not interleave widget rebuilds.
     */
    public synchronized void updateWidgets(Bitmap cover) {
        Log.d("UPDATE", "update widgets");
        this.updateWidget41(cover);
        this.updateWidget21();
    }

    /**
     * Wraps obj in a Message whose what is msg. Returns true only when the send succeeds, and
     * false when there is no client or the send throws RemoteException.
     */
    public boolean sendMessage(int msg, Object obj) {
        if (this.clientMessenger != null) {
            try {
                Message m = Message.obtain(null, msg, obj);
                this.clientMessenger.send(m);
                return true;
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean sendItem(Object item) {
        // Items are sent with what code 1.
        return this.sendMessage(1, item);
    }

    public void updateWidget41(Bitmap cover) {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this.getApplicationContext());

        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetProvider.class));

        // With no placed widgets of this kind, the method returns before any image is requested.
        if (appWidgetIds == null) return;
        if (appWidgetIds.length == 0) return;

        boolean isPlaying = this.player.getState() == 2;

        // A null cover asks the player for its image, passing imageCallback; the fallback below
        // handles a null result.
        cover = cover != null ? cover : player.getImage(this, imageCallback);

        String info = this.player.getTitle(this);

        // Falls back only when both values are null: first to info and the cached image, then to
        // the app name and the launcher icon. A title with no cover keeps a null cover.
        if (cover == null && info == null) {

            info = this.player.getInfo();
            cover = this.player.getCachedImage();

            if (cover == null && info == null) {

                info = this.getString(R.string.app_name);
                // The launcher icon drawable is cast to BitmapDrawable to get its Bitmap.
                cover = ((BitmapDrawable) this.getResources().getDrawable(R.drawable.launch_ic)).getBitmap();

            }
        }

        // Each widget instance gets its own RemoteViews, filled with the same info, cover and
        // playing flag.
        for (int appWidgetId : appWidgetIds) {

            RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_41);

            WidgetProvider.updateViews(getApplicationContext(), rv, info, cover, isPlaying);

            widgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    public void updateWidget21() {

        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this.getApplicationContext());

        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(getApplicationContext(), WidgetProvider21.class));

        if (appWidgetIds == null) return;
        if (appWidgetIds.length == 0) return;

        boolean isPlaying = this.player.getState() == 2;

        String info = this.player.getTitle(this);

        // Same text fallback chain as updateWidget41, but the 2x1 layout is always drawn with a
        // null cover.
        if (info == null) {

            info = this.player.getInfo();

            if (info == null) {

                info = this.getString(R.string.app_name);
            }
        }

        for (int appWidgetId : appWidgetIds) {

            RemoteViews rv = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_21);

            WidgetProvider21.updateViews(getApplicationContext(), rv, info, null, isPlaying);

            widgetManager.updateAppWidget(appWidgetId, rv);
        }
    }

    @Override
    public void showTrackInfo() {
        this.showNotification(player.trackInfo);
    }

    @Override
    public void onPlayed() {
        Log.d("111", "onPlayed()");
        // Playback start arms the 30-second refresh alarm, and onPaused cancels it; both then
        // broadcast the new status.
        this.startUpdatingPlayingInfo();
        this.sendPlayerStatus();
    }

    @Override
    public void onPaused() {
        Log.d("111", "onPaused()");
        this.stopUpdatingPlayingInfo();
        this.sendPlayerStatus();
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("PlayerService", "onBind(..)");
        // Every bind returns the binder of the same Messenger.
        return this.messenger.getBinder();
    }

    @Override
    public void onCreate() {
        Log.i("PlayerService", "onCreate(..)");
        this.notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the shared controller and registers this service as its listener; onDestroy clears
        // the listener again.
        this.player = PlaybackController.getInstance();
        this.player.setListener(this);

        this.registerReceiver(this.playerReceiver, new IntentFilter("ru.quatavia.PLAYER_BROADCAST"));
        this.registerReceiver(this.callReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));

        // The instance is published before notifyAll, so any waiter that wakes in getInstance
        // finds it set.
        PlayerService.instance = this;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    @Override
    public void onDestroy() {
        // Cleared first, so isRunning and getInstance stop returning this instance while teardown
        // runs.
        PlayerService.instance = null;
        Log.i("PlayerService", "onDestroy(..)");
        if (this.player != null) {
            this.player.stop();
        }

        this.notificationManager.cancel(1);
        this.player.setListener(null);

        this.stopForeground(true);

        this.stopUpdatingPlayingInfo();
        // Sent after the controller was stopped, so clients get the final status and the widgets
        // are redrawn once more.
        this.sendPlayerStatus();

        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException. It
            // is logged and ignored so the second receiver is still removed.
            this.unregisterReceiver(this.playerReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

        try {
            this.unregisterReceiver(this.callReceiver);
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("PlayerService", "onStartCommand id " + startId + ": " + intent + " flags=" + flags);
        Log.d("111", "onStartCommand");

        // A START_STICKY restart can deliver a null intent, so extras are read only when an intent
        // is present.
        if (intent != null) {

            boolean isWidget = intent.getBooleanExtra("player.widget.click", false);
            boolean isCall = intent.getBooleanExtra("player.service.call", false);
            boolean isUpdate = intent.getBooleanExtra("player.service.update_playing", false);

            // Flags are checked in the order widget, call, update, and only the first one that is
            // set is handled.
            if (isCall || isWidget || isUpdate) {

                if (isWidget) {
                    this.handleWidgetButton(intent.getIntExtra("player.widget.button", 0));
                } else {
                    if (isCall) {
                        this.pauseForCall();
                    } else {
                        if (isUpdate) {
                            this.updateStationList();
                        }
                    }
                }
            } else {

                // With no control flag, a non-empty URL is played first. Otherwise a parcelable
                // RESULT_OBJECT is played, and with neither one nothing starts.
                String s = (String) intent.getCharSequenceExtra("player.service.url");
                if (s == null || s.equals("")) {
                    Parcelable result = intent.getParcelableExtra("ru.quatavia.RESULT_OBJECT");
                    if (result != null) {
                        this.playItem(result);
                    }
                } else {
                    this.playUrl(s);
                }
            }
        }

        // Foreground mode with notification id 1 is entered once per service instance, on its
        // first start command.
        if (!this.foregroundStarted) {
            this.foregroundStarted = true;
            this.startForeground(1, this.buildNotification(this.getString(R.string.app_name)));
        }

        return Service.START_STICKY;
    }
}
