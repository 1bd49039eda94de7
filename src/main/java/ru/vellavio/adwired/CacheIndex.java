package ru.vellavio.adwired;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Maps a downloaded source URL to its cached file, kept across restarts like the files are.
 */
class CacheIndex {
    static private CacheIndex instance = null;

    private final SharedPreferences prefs;

    private CacheIndex(Context context) {
        prefs = context.getSharedPreferences("banner_cache", Context.MODE_PRIVATE);
    }

    public static synchronized CacheIndex getInstance(Context context) {
        if (null == instance) {
            instance = new CacheIndex(context);
        }
        return instance;
    }

    public void add(String source, String fileName) {
        prefs.edit().putString(source, fileName).commit();
    }

    /**
     * The cached file of this source, or null.
     */
    public String find(String source) {
        return prefs.getString(source, null);
    }

    public void remove(String source) {
        prefs.edit().remove(source).commit();
    }
}
