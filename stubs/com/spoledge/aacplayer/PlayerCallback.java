/*
 * Stand-in for the AAC decoder library the app plays its streams with, which no registry serves:
 * the callbacks the player makes from its own thread.
 */
package com.spoledge.aacplayer;

public interface PlayerCallback {
    void playerStarted();

    void playerPCMFeedBuffer(boolean isPlaying, int audioBufferSizeMs, int audioBufferCapacityMs);

    void playerStopped(int perf);

    void playerException(Throwable t);
}
