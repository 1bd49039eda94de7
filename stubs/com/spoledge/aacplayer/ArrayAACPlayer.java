/*
 * Stand-in for the AAC decoder library the app plays its streams with, which no registry serves:
 * the player over an array decoder, with the buffer sizes the app asks for.
 */
package com.spoledge.aacplayer;

public class ArrayAACPlayer extends AACPlayer {
    private final ArrayDecoder decoder;
    private final int decodeBufferCapacityMs;

    public ArrayAACPlayer(ArrayDecoder decoder, PlayerCallback callback, int audioBufferCapacityMs, int decodeBufferCapacityMs) {
        super(callback, audioBufferCapacityMs);
        this.decoder = decoder;
        this.decodeBufferCapacityMs = decodeBufferCapacityMs;
    }
}
