/*
 * Runs the same widget logic as WidgetProvider for the widget_21 layout. Buttons fire broadcasts
 * with custom actions, onReceive turns them into button codes 1 to 4 for PlayerService via
 * startService, and onUpdate defers to the running service or draws a default. The click intents
 * built in updateViews target WidgetProvider rather than this class, so taps on this widget are
 * handled by WidgetProvider.onReceive, which sends the same codes.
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

public class WidgetProvider21 extends AppWidgetProvider {

    public static String actionPlay = "ActionPlay";
    public static String actionPrev = "ActionPrev";
    public static String actionNext = "ActionNext";

    private void openPlayer(Context ctx) {
        sendPlayerButton(ctx, 4);
    }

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
     * Sets the play or pause icon and the title and wires the click handlers; nothing is shown
     * until the caller passes the views to AppWidgetManager.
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

        // Request code 0 is shared, so the distinct actions are what keep these PendingIntents
        // apart.
        views.setOnClickPendingIntent(R.id.player_prev, PendingIntent.getBroadcast(context, 0, prevIntent, 0));
        views.setOnClickPendingIntent(R.id.player_play, PendingIntent.getBroadcast(context, 0, playIntent, 0));
        views.setOnClickPendingIntent(R.id.player_forward, PendingIntent.getBroadcast(context, 0, nextIntent, 0));

        // Here the image view itself opens the player, alongside the title.
        views.setOnClickPendingIntent(R.id.widget_image, PendingIntent.getBroadcast(context, 0, openIntent, 0));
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

        // The action strings equal WidgetProvider's, so both receivers decode the same broadcasts
        // into the same button codes.
        if (actionPlay.equals(action)) {
            sendPlay(context, intent);
        } else if (actionNext.equals(action)) {
            sendNext(context, intent);
        } else if (actionPrev.equals(action)) {
            sendPrevious(context, intent);
        } else if ("ActionOpenPlayer".equals(action)) {
            openPlayer(context);
        } else {
            super.onReceive(context, intent);
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // A running service redraws this layout through updateWidget21; otherwise all given widget
        // ids get the app name in the not-playing state.
        if (PlayerService.isRunning()) {
            PlayerService service = PlayerService.getInstance(context);
            service.updateWidget21();
        } else {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_21);
            // Throws ClassCastException if the launcher icon is not a bitmap drawable.
            BitmapDrawable defaultDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.launch_ic);
            updateViews(context, views, context.getString(R.string.app_name), defaultDrawable.getBitmap(), false);
            appWidgetManager.updateAppWidget(appWidgetIds, views);
        }
    }

}
