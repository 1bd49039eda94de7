/*
 * Backs a home-screen player widget whose buttons send broadcasts back to this receiver.
 * updateViews wires each button to a PendingIntent carrying a custom action. onReceive maps those
 * actions to button codes (1 play, 2 next, 3 previous, 4 open) and passes them to PlayerService
 * through startService with the "player.widget.click" and "player.widget.button" extras. onUpdate
 * hands redrawing to the running service, or draws an idle default itself.
 */
package ru.quatavia.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RemoteViews;

import ru.quatavia.R;
import ru.quatavia.player.PlayerService;

public class WidgetProvider extends AppWidgetProvider {

    public static String actionPlay = "ActionPlay";
    public static String actionPrev = "ActionPrev";
    public static String actionNext = "ActionNext";

    private void openPlayer(Context ctx) {
        sendPlayerButton(ctx, 4);
    }

    /**
     * Every widget action ends here, and the button code in "player.widget.button" is the only
     * thing telling the service which button was pressed.
     */
    private void sendPlayerButton(Context ctx, int button) {
        Intent intent = new Intent(ctx, PlayerService.class);
        intent.putExtra("player.widget.click", true);
        intent.putExtra("player.widget.button", button);
        ctx.startService(intent);
    }

    private void sendPrevious(Context ctx, Intent intent) {
        sendPlayerButton(ctx, 3);
    }

    /**
     * Sets the play or pause icon from isPlaying, the title, and the cover bitmap, or the
     * invisible placeholder when the bitmap is null, then wires the click handlers. It only
     * changes the given RemoteViews; the caller still has to push them through AppWidgetManager.
     */
    public static void updateViews(Context context, RemoteViews views, String title, Bitmap bitmap, boolean isPlaying) {

        views.setImageViewResource(R.id.player_play, isPlaying ? R.drawable.widget_button_pause : R.drawable.widget_button_play);

        // Динамическое назначение PendingInent
        Intent playIntent = new Intent(context, WidgetProvider.class);
        Intent nextIntent = new Intent(context, WidgetProvider.class);
        Intent prevIntent = new Intent(context, WidgetProvider.class);
        Intent openIntent = new Intent(context, WidgetProvider.class);

        playIntent.setAction(actionPlay);

        prevIntent.setAction(actionPrev);

        nextIntent.setAction(actionNext);

        openIntent.setAction("ActionOpenPlayer");

        views.setTextViewText(R.id.widget_text, title);
        if (bitmap != null) {
            views.setImageViewBitmap(R.id.widget_image, bitmap);
        } else {
            views.setImageViewResource(R.id.widget_image, R.drawable.invisible);
        } 
        
        // All PendingIntents use request code 0, so only their different actions keep the system
        // from treating them as one PendingIntent and firing the same action for every button.
        views.setOnClickPendingIntent(R.id.player_prev, PendingIntent.getBroadcast(context, 0, prevIntent, 0));
        views.setOnClickPendingIntent(R.id.player_play, PendingIntent.getBroadcast(context, 0, playIntent, 0));
        views.setOnClickPendingIntent(R.id.player_forward, PendingIntent.getBroadcast(context, 0, nextIntent, 0));

        // The cover and the title both open the player through the same action.
        views.setOnClickPendingIntent(R.id.widget_cover, PendingIntent.getBroadcast(context, 0, openIntent, 0));
        views.setOnClickPendingIntent(R.id.widget_text, PendingIntent.getBroadcast(context, 0, openIntent, 0));

    }
    private void sendNext(Context ctx, Intent intent) {
        sendPlayerButton(ctx, 2);
    }

    private void sendPlay(Context ctx, Intent intent) {
        sendPlayerButton(ctx, 1);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (actionPlay.equals(action)) {
            sendPlay(context, intent);
        } else if (actionNext.equals(action)) {
            sendNext(context, intent);
        } else if (actionPrev.equals(action)) {
            sendPrevious(context, intent);
        } else if ("ActionOpenPlayer".equals(action)) {
            openPlayer(context);
        } else {
            // Other broadcasts, including the system's widget update, go to the base class, which
            // dispatches them to onUpdate.
            super.onReceive(context, intent);
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With the service running, the service redraws the widget from its current state;
        // otherwise every given widget id gets the app name and launcher icon in the not-playing
        // state.
        if (PlayerService.isRunning()) {
            PlayerService service = PlayerService.getInstance(context);
            service.updateWidget41(null);
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_41);
            // The launcher icon must be a bitmap drawable, or this cast throws ClassCastException.
            BitmapDrawable defaultDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.launch_ic);
            updateViews(context, views, context.getString(R.string.app_name), defaultDrawable.getBitmap(), false);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }

}
