/*
 * Stand-in for the AAC decoder library the app plays its streams with, which no registry serves:
 * the native decoder is not rebuilt, so this only names the decoder kind asked for.
 */
package com.spoledge.aacplayer;

public class ArrayDecoder {
    private final int decoder;

    private ArrayDecoder(int decoder) {
        this.decoder = decoder;
    }

    public static ArrayDecoder create(int decoder) {
        return new ArrayDecoder(decoder);
    }
}
