/*
 * Holds one parsed banner and turns it into an Android view. AdParser fills it through the setters
 * and loadLink, which gets the bitmap from the cache or by download and records imageUrl.
 * buildView then picks an image, GIF, WebView or framed layout from the creative type and the file
 * extension. Button actions are kept as ActionItem objects, filtered and given default labels as
 * they are added. For JAVASCRIPT creatives, AdPageClient reads width, height, context and listener
 * back from this object when the page finishes loading.
 */
package ru.vellavio.adwired;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ru.vellavio.adwired.gif.GifView;

public class AdBanner {

    /**
     * Package-private so AdPageClient can build its dialog on the same context.
     */
    Context context;

    private String link;
    private String clickUrl;
    private String pageUrl;
    private Bitmap image;
    /**
     * Zero means no close button; getHideMode reads any other value, negative included, as the
     * button mode.
     */
    private float closeButtonDelay = 0;
    /**
     * Zero means no automatic hiding; it only matters when closeButtonDelay is zero.
     */
    private float autoHideDelay = 0;
    private ArrayList actions;
    private BannerType placement;
    private CreativeType type;
    private String imageUrl;

    /**
     * Called by AdPageClient.onPageFinished, so it only fires for WebView creatives; LoadHandler
     * sets it for JAVASCRIPT.
     */
    PageLoadListener listener;
    /**
     * Set from the viewport meta tag, reset to 0 by loadLink, and used by AdPageClient as the
     * WebView's layout size; 0 stays 0 when the response has no viewport values.
     */
    int width = 0;
    int height = 0;
    private boolean autoClose;
    /**
     * Set to true only on the IMAGE and HTML path of buildView; the ADVANCED path builds a GIF
     * view without touching it.
     */
    public boolean gif = false;

    /**
     * The type starts as IMAGE and only changes if the parser finds a js or adv marker.
     */
    public AdBanner(Context context, String pageUrl) {
        this.context = context;
        actions = new ArrayList();
        this.pageUrl = pageUrl;
        this.type = CreativeType.IMAGE;
    }

    /**
     * The close delay is checked first, so with closeButtonDelay 5 and autoHideDelay 10 the mode
     * is BY_BUTTON, not AUTO.
     */
    public HideMode getHideMode() {
        if (closeButtonDelay != 0) {
            return HideMode.BY_BUTTON;
        } else if (autoHideDelay != 0) {
            return HideMode.AUTO;
        } else {
            return HideMode.NON_HIDING;
        }
    }

    public void setCloseButtonDelay(float closeButtonDelay) {
        this.closeButtonDelay = closeButtonDelay;
    }

    public void setAutoHideDelay(float autoHideDelay) {
        this.autoHideDelay = autoHideDelay;
    }

    public float getAutoHideDelay() {
        return autoHideDelay;
    }

    public float getCloseButtonDelay() {
        return closeButtonDelay;
    }

    public void addAction(final BannerAction buttonAction, final String data) {
        addActionWithLabel(buttonAction, data, null);
    }

    /**
     * Order of checks: skipped action kinds first, then missing data, then the default label, so a
     * dropped action never gets a label.
     */
    public void addActionWithLabel(final BannerAction buttonAction, final String data, String label) {
        // these actions get no button
        switch (buttonAction) {
            case NULL:
            case SHOWN:
            case CLOSE:
            case ADVOPEN:
                return;
        }

        // empty data is acceptable for cancel button only
        if ( buttonAction != BannerAction.CANCEL ) {
            if (data == null || data.trim().length() == 0) {
                return;
            }
        }
        // Null and blank labels are treated alike; actions outside the listed cases keep the blank
        // label.
        if (label == null) { label = ""; }
        if (label.trim().length() == 0) {
            switch (buttonAction) {
                // The CALL default includes the data, so a CALL with data "123" gets a label
                // ending in "123".
                case CALL: label = "Позвонить " + data;  break;
                case CALLBACK: label = "Позвоните мне"; break;
                case MAIL: label = "Отправить письмо"; break;
                case LINK: label = "Перейти на сайт"; break;
                case GPS: label = "Показать на карте"; break;
                case CANCEL: label = "Отмена"; break;
            }
        }
        ActionItem action = new ActionItem(this, buttonAction, data, label);
        actions.add(action);
    }

    /**
     * Returns the list itself, so changes made by the caller show up in this banner.
     */
    public ArrayList getActions() {
        return actions;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPlacement(BannerType placement) {
        this.placement = placement;
    }

    public BannerType getPlacement() {
        return placement;
    }

    public void setType(CreativeType type) {
        this.type = type;
    }

    public CreativeType getType() {
        return type;
    }

    public void setListener(PageLoadListener listener) {
        this.listener = listener;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    public void setClickUrl(String url) {
        this.clickUrl = url;
    }

    public boolean hasClickUrl() {
        return (this.clickUrl != null);
    }

    /**
     * Clears the bitmap and the viewport size before anything else, so a failed load leaves no old
     * image behind; imageUrl is only reassigned when the link is non-null.
     */
    public void loadLink(String link) {

        this.link = link;
        this.image = null;
        this.width = 0;
        this.height = 0;

        if (this.link == null) {
            Log.e("Banner", "Invalid link " + this.link);
        } else {
            BannerCache cache = BannerCache.getInstance(context);
            CacheIndex index = CacheIndex.getInstance(context);
            // The index is consulted first, and the cache is read only when it knows the link;
            // otherwise, or when the cached read gives null, the image is downloaded.
            if (index.find(this.link) != null) {
                this.image = cache.getCached(link);
            }

            if (this.image == null) {
                this.image = cache.download(link);
            }
            // Read after any download. If it is still null, buildView returns null for IMAGE, HTML
            // and ADVANCED.
            imageUrl = index.find(link);

        }

    }

    /**
     * Gives the default display's size in pixels; createView uses its x as the banner width.
     */
    private Point getScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point displaySize = new Point(display.getWidth(), display.getHeight());
        return displaySize;
    }

    /**
     * IMAGE, HTML and ADVANCED need imageUrl. The last dot-separated part picks the view:
     * "banner.gif" splits into ["banner", "gif"] and gets a GIF view.
     */
    public View buildView() {
        View view = null;

        switch (type) {
            case IMAGE:
            case HTML:
                if (imageUrl == null)
                    return null;
                else {
                    // The extension check is case-sensitive, so "banner.GIF" gets a plain
                    // ImageView; a name with no dot is compared whole.
                    String[] parts = imageUrl.split("\\.");
                    String ext = parts[parts.length - 1];
                    if (ext.equals("gif")) {
                        gif = true;
                        view = createView(true);
                    } else {
                        view = createView(false);
                    }
                }
                break;
            // The WebView gets AdPageClient so the page's end of loading reaches the banner's
            // listener.
            case JAVASCRIPT:
                WebView adView = new WebView(context);
                view = adView;
                adView.setWebViewClient(new AdPageClient(this));
                adView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                adView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                adView.getSettings().setJavaScriptEnabled(true);
                if (pageUrl != null) {
                    adView.loadUrl(pageUrl);
                    break;
                }
                // without a page to load, fall through to the advanced layout
            case ADVANCED:
                View img = null;
                if (imageUrl == null || image == null)
                    return null;
                String[] parts = imageUrl.split("\\.");
                String ext = parts[parts.length - 1];
                if (ext.equals("gif")) {
                    img = createView(true);
                } else {
                    img = createView(false);
                }

                FrameLayout layout = new FrameLayout(context);
                layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layout.addView(img);
                // Kept hidden here; AdvClickListener finds it by id 256 and shows it when the
                // banner is tapped.
                ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                bar.setLayoutParams(lp);
                bar.setVisibility(View.GONE);
                // AdvClickListener looks up this id, so the two values must stay equal.
                bar.setId(256);
                layout.addView(bar);
                view = layout;
                break;
        }
        return view;
    }

    /**
     * Fills the screen width and keeps the aspect ratio. A 320x50 image on a 720 px screen gets
     * height 50*720/320 = 112 with integer division. Without a bitmap it returns null. A GIF in
     * BANNER_STARTUP plays one cycle only.
     */
    private View createView(boolean isGif) {

        Point size = getScreenSize();
        // Shadows the width field, which stays as set from the viewport meta tag.
        int width = size.x;
        int height = image == null ? 0 : image.getHeight() * width / image.getWidth();
        View view = null;
        if(isGif) {
            GifView gifView = new GifView(context);
            gifView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            // Requires placement to be set before buildView is called.
            if (placement.equals(BannerType.BANNER_STARTUP)) {
                gifView.setManyCycle(false);
            }
            gifView.setSize(width, height);
            if (image != null) {
                // The GIF view gets both the path and the decoded bitmap, and starts playing at
                // once.
                gifView.setGif(imageUrl, image);
                gifView.play();
                view = gifView;
            }
        }
        else {
            ImageView imgView = new ImageView(context);
            imgView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
            if (this.image != null) {
                imgView.setImageBitmap(this.image);
                view = imgView;
            }
        }

        return view;

    }

}
