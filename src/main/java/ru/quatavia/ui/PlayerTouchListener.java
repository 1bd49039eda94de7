/*
 * Swaps the player button's background between pressed and normal images on touch down and up.
 * When the activity holds a player animation, it uses animated backgrounds instead and keeps the
 * animation's running state across the swap.
 */
package ru.quatavia.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;

import ru.quatavia.R;

class PlayerTouchListener implements View.OnTouchListener {

    final AbstractActivity activity;

    PlayerTouchListener(AbstractActivity act) {
        activity = act;
    }

    public boolean onTouch(View v, MotionEvent e) {

        if (activity.playerAnimation != null) {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activity.playerButton.setBackgroundResource(R.anim.anim_player_pressed);
                break;
            }
            case MotionEvent.ACTION_UP: {
                activity.playerButton.setBackgroundResource(R.anim.anim_player);
                break;
            }
            default:
                break;
            }

            // A new background resource replaces the drawable. The running state is therefore read
            // from the old animation first, then the new AnimationDrawable is fetched and
            // restarted if needed. For other actions the same drawable is fetched again.
            boolean isRunning = activity.playerAnimation.isRunning();
            activity.playerAnimation = (AnimationDrawable) activity.playerButton.getBackground();
            if (isRunning) {
                activity.playerAnimation.start();
            }
        }
        else {
            switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                activity.playerButton.setBackgroundResource(R.drawable.actionbar_icon_player_pressed);
                break;
            }
            case MotionEvent.ACTION_UP: {
                activity.playerButton.setBackgroundResource(R.drawable.actionbar_icon_player);
                break;
            }
            default:
                break;
            }
        }
        // Returning false leaves the touch unconsumed, so the view's own handling, such as clicks,
        // still runs.
        return false;
    }
}
