package ru.vellavio.adwired.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a GIF banner by its first frame, so cycles and play() have nothing to drive; the size
 * comes from its layout params.
 */
public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public void setManyCycle(boolean manyCycle) {
    }

    public void setSize(int width, int height) {
    }

    public void setGif(String path, Bitmap frame) {
        setImageBitmap(frame);
    }

    public void play() {
    }
}
