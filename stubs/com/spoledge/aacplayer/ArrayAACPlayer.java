/*
 * Stand-in for the AAC decoder library the app plays its streams with, which no registry serves:
 * the player over an array decoder. There is no decoder to feed, so only the audio buffer size is
 * kept.
 */
package com.spoledge.aacplayer;

public class ArrayAACPlayer extends AACPlayer {

    public ArrayAACPlayer(ArrayDecoder decoder, PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
        super(callback, audioBufferCapacityMs);
    }
}
