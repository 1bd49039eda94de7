/*
 * Stand-in for the AAC decoder library the app plays its streams with, which no registry serves:
 * the native decoder is not rebuilt, so this only stands for the decoder asked for.
 */
package com.spoledge.aacplayer;

public class ArrayDecoder {

    public static ArrayDecoder create(int decoder) {
        return new ArrayDecoder();
    }
}
