/*
 * Requests, shows, times and reports one ad banner inside this layout. setSection builds the
 * request URL from the package name, the device's ANDROID_ID and the section, and hands it to a
 * BannerLoadThread. show expects adBanner and adView to be set by then. It reveals the view
 * through AnimationHandler for startup placement and through ShowHandler otherwise. It then starts
 * a TimeoutThread that either hides the banner or adds a close button, depending on the hide mode.
 * Each reported action goes out on its own SubmitThread with clickUrl.
 */
package ru.vellavio.adwired;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;

/**
 * The banner slot of a screen. setSection asks the ad service for the section's banner; a banner
 * that loads is shown in the slot, reported, and hidden after its time or by its close button.
 */
public class BannerView extends RelativeLayout {
    final Context context;
    /**
     * Created on the constructing thread; show sends it message 1 when there is no view to show.
     */
    final Handler handler = new LoadHandler(this);
    final String appId;
    final String devId;
    AdBanner adBanner;
    String clickUrl;
    String banId;
    View adView;
    /**
     * The slot is this view itself, so clearing it and adding the close button act on the banner
     * directly.
     */
    final ViewGroup container = this;
    final int position = 0;
    final FrameLayout bannerLayout;
    final Animation animation;
    LoadListener loadListener;
    private AdListener startListener;
    private AdListener stopListener;
    WebView webView;
    VideoView videoView;
    final ProgressBar progressBar;
    FrameLayout overlay;
    final ViewGroup parentLayout;
    final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    int savedOrientation;
    View closeButton;
    OrientationListener orientationListener;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        appId = context.getPackageName();
        devId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        bannerLayout = new FrameLayout(context);
        animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(500);
        progressBar = new ProgressBar(context);
        // The context must be an Activity or this cast fails. parentLayout is the content view
        // where a full-screen overlay is attached and removed.
        parentLayout = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public void setOnNoBannerListener(LoadListener listener) {
        loadListener = listener;
    }

    public void setOnStartBannerListener(AdListener listener) {
        startListener = listener;
    }

    public void setOnStopBannerListener(AdListener listener) {
        stopListener = listener;
    }

    /**
     * Loads the banner of a screen section, such as '0' for the splash.
     */
    public void setSection(char section) {
        // For example, setSection('0') ends the query with "&sec=0".
        String url = String.format("%s?app=%s&dev=%s&sec=%s", "http://ads.example/services/banner", appId, devId, section);
        new BannerLoadThread(this, url).start();
    }

    static void reportAction(BannerView banner, BannerAction action) {
        // Each report runs on a new thread, so reports are not ordered against each other.
        new SubmitThread(banner, action, banner.clickUrl).start();
    }

    /**
     * Shows the loaded ad; without a view to show, the banner counts as missing.
     */
    void show() {
        if (adView == null) {
            handler.sendEmptyMessage(1);
            return;
        }
        // Both layouts are emptied so that a repeated show does not stack views from the previous
        // banner.
        container.removeAllViews();
        bannerLayout.removeAllViews();
        // generateViewId needs API level 17 and gives an id that no other generated view holds.
        adView.setId(View.generateViewId());
        adView.setOnClickListener(adBanner.getType() == CreativeType.ADVANCED ? new AdvClickListener(this) : new DialogOpenListener(this));
        setVisibility(View.VISIBLE);
        if (adBanner.getPlacement() == BannerType.BANNER_STARTUP) {
            new AnimationHandler(this).sendEmptyMessage(0);
        } else {
            new ShowHandler(this).sendEmptyMessage(0);
        }
        if (startListener != null) {
            startListener.onEvent();
        }
        // SHOWN is reported as soon as the handler messages are queued, before they have run.
        reportAction(this, BannerAction.SHOWN);
        // Any hide mode other than AUTO or BY_BUTTON leaves the banner up until something else
        // hides it.
        switch (adBanner.getHideMode()) {
        case AUTO:
            new TimeoutThread(this, new VisibilityHandler(this), (int) adBanner.getAutoHideDelay()).start();
            break;
        case BY_BUTTON:
            // This handler belongs to the thread calling show. After the delay it adds a new close
            // button, which also replaces the closeButton field.
            new TimeoutThread(this, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    container.addView(createCloseButton());
                }
            }, (int) adBanner.getCloseButtonDelay()).start();
            break;
        default:
            break;
        }
    }

    void hide() {
        setVisibility(View.GONE);
        if (stopListener != null) {
            stopListener.onEvent();
        }
    }

    /**
     * The dialog of the ad's actions, or null when it has none.
     */
    AlertDialog createDialog() {
        final ArrayList items = adBanner.getActions();
        // Without actions no dialog is built, so callers must handle null.
        if (items.isEmpty()) {
            return null;
        }
        String[] labels = new String[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).toString();
        }
        // The listener receives the same list, in the order the labels were taken from it.
        return new AlertDialog.Builder(context).setItems(labels, new ActionClickListener(this, items)).create();
    }

    /**
     * Closes the full-screen page if it is open, hides the banner and reports CLOSE.
     */
    View createCloseButton() {
        Button button = new Button(context);
        button.setText("X");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Orientation callbacks stop before the saved orientation is restored.
                if (orientationListener != null) {
                    orientationListener.disable();
                }
                // The parent check runs this step only while the overlay is attached, so a second
                // close skips it.
                if (overlay != null && overlay.getParent() != null) {
                    ((Activity) context).setRequestedOrientation(savedOrientation);
                    parentLayout.removeView(overlay);
                }
                hide();
                reportAction(BannerView.this, BannerAction.CLOSE);
            }
        });
        closeButton = button;
        return button;
    }

    /**
     * No click listener is set here.
     */
    View createHelpButton() {
        Button button = new Button(context);
        button.setText("?");
        return button;
    }

    /**
     * The video fills its frame, and each of its listeners is given this banner.
     */
    View createVideoView() {
        videoView = new VideoView(context);
        videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
        videoView.setOnCompletionListener(new VideoCompletionListener(this));
        videoView.setOnErrorListener(new VideoErrorListener(this));
        videoView.setOnKeyListener(new VideoKeyListener(this));
        return videoView;
    }
}
