/*
 * Places a built banner on screen when it receives message 0, using the BannerView's context,
 * layouts and position. The banner fills its parent, sits at the bottom with a top margin equal to
 * the title bar height, and fades in through a layout animation on bannerLayout. Other message
 * codes only reach the base Handler.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;

class AnimationHandler extends Handler {
    final BannerView banner;

    AnimationHandler(BannerView bannerView) {
        super();
        banner = bannerView;
    }


    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT) ;
                lparams.gravity = Gravity.BOTTOM;

                // The context must be an Activity for this cast to succeed.
                Activity act = (Activity) banner.context;
                Rect frame= new Rect();
                Window window= act.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(frame);
                int statusBarHeight= frame.top;
                int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
                // The visible frame's top is the status bar height, so with a status bar of 48 px
                // and content starting at 160 px the margin is 112 px.
                int titleBarHeight= contentViewTop - statusBarHeight;

                lparams.topMargin = titleBarHeight;

                // Fades from transparent to opaque over 500 ms after a 500 ms delay, applied to
                // the children added to bannerLayout.
                AlphaAnimation animation = new AlphaAnimation(0f, 1);
                animation.setDuration(500);
                animation.setStartOffset(500);
                LayoutAnimationController controller = new LayoutAnimationController(animation);
                banner.bannerLayout.setLayoutAnimation(controller);
                banner.adView.setLayoutParams(lparams);
                banner.bannerLayout.addView(banner.adView);
                // Any exception from adding the layout, such as one thrown when bannerLayout
                // already has a parent, is dropped and the message is still treated as handled.
                try {
	                    banner.container.addView(banner.bannerLayout, banner.position);
                } catch (Exception ex) {} 
                break;
        }
        super.handleMessage(message);
    }
}
