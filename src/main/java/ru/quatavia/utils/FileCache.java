/*
 * Deprecated byte cache that reads entries named by key from a directory shared by all instances.
 * setContext must be called before the first instance is built, because the constructor resolves
 * the directory from the static context.
 */
package ru.quatavia.utils;

import android.content.Context;
import android.util.Log;

@Deprecated
public class FileCache {

    private static String cachePath = null;
    private static Context appContext;

    /**
     * The directory is resolved once per process. Later instances reuse it even if the context
     * changes.
     */
    public FileCache() {
        if (cachePath == null)
            cachePath = AppUtils.getOrCreateDir(appContext,
                                                "moscowfm",
                                                "cache");
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Returns null when no directory is known or when reading fails. A failure is only printed,
     * not rethrown.
     */
    public byte[] load(String key) {
        byte[] data = null;
        if (cachePath != null) {
            try {
                data = AppUtils.readFile(cachePath, key);
                Log.d("FileCache.load", key + " = " + data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            Log.w("FileCache.loadFromCache", "data not loaded: mPath == null");

        return data;
    }
}
