/*
 * Stand-in for the AAC decoder library the app plays its streams with, which no registry serves.
 * The decoder and the sound device are not rebuilt: the player opens the stream on its own
 * thread, reports the start, reads the body until stop() or its end, and always reports the stop.
 */
package com.spoledge.aacplayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AACPlayer {
    protected final PlayerCallback callback;
    protected final int audioBufferCapacityMs;
    private volatile boolean stopped;

    protected AACPlayer(PlayerCallback callback, int audioBufferCapacityMs) {
        this.callback = callback;
        this.audioBufferCapacityMs = audioBufferCapacityMs;
    }

    public void playAsync(final String url) {
        new Thread(new Runnable() {
            public void run() {
                play(url);
            }
        }, "AACPlayer").start();
    }

    public void stop() {
        stopped = true;
    }

    private void play(String url) {
        InputStream in;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            in = connection.getInputStream();
        } catch (Exception e) {
            callback.playerException(e);
            return;
        }
        Throwable failure = null;
        try {
            callback.playerStarted();
            byte[] buffer = new byte[4096];
            while (!stopped && in.read(buffer) != -1) {
                callback.playerPCMFeedBuffer(true, audioBufferCapacityMs / 2, audioBufferCapacityMs);
            }
        } catch (Exception e) {
            failure = e;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
            callback.playerStopped(0);
        }
        if (failure != null) {
            callback.playerException(failure);
        }
    }
}
