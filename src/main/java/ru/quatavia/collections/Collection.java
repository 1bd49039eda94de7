/*
 * A songs list bound to one server-side collection: it builds the HTTP jobs that list the
 * collection's songs, add a song and delete one, and turns the replies into callbacks on a
 * CollectionSongActions listener. refresh, addSong and removeSong submit a job type (1001, 1002,
 * 1003) to this instance's DownloadManager. createJob maps that type to a request, and
 * handleResponse unzips a gzip body and dispatches on the same type. The job tag carries back what
 * the reply handler needs: the whole values array for 1002, the song alone for 1003.
 */
package ru.quatavia.collections;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.R;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.songs.Song;
import ru.quatavia.songs.SongsList;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.utils.JsonParser;

public class Collection extends SongsList {

    public static final Parcelable.Creator CREATOR = new CollectionCreator();

    /**
     * Receives every outcome. Each callback site checks for null, so without a listener, replies
     * and failures are dropped silently.
     */
    protected CollectionSongActions songListener;
    String name;
    String songsTable;
    /**
     * Only fromCursor sets count; neither network replies nor the parcel code change or carry it.
     */
    int count;
    /**
     * Server-side id used in the list URL and, through removeSong, in the delete URL; addSong is
     * given its id as a parameter instead.
     */
    int collectionId;

    /**
     * Each Collection owns its own DownloadManager, created in the constructor.
     */
    private DownloadManager requestManager;
    /**
     * Gate read by handleResponse: replies are processed only while this is false, and every
     * submit method sets it to false first.
     */
    private boolean pending;

    /**
     * Passes list_collections as the table name to the superclass.
     */
    public Collection() {
        this("list_collections");
    }

    public Collection(String table) {
        super(table);
        if (requestManager == null) {
            requestManager = new DownloadManager();
        }
    }

    /**
     * Reads columns 1 to 4 as name, songs table, count and id; column 0 is not read.
     */
    public static Collection fromCursor(Cursor c) {
        Collection p = new Collection();
        p.name = c.getString(1);
        p.songsTable = c.getString(2);
        p.count = c.getInt(3);
        p.collectionId = c.getInt(4);
        return p;
    }

    public int getCollectionId() {
        return collectionId;
    }

    public String getName() {
        return name;
    }


    /**
     * Returns an empty list unless the reply has ElementType exactly equal to Song
     * (case-sensitive) and an Elements array, so ElementType "song" yields nothing. A
     * JSONException partway through is printed and the songs parsed so far are kept: a bad fourth
     * element leaves three songs.
     */
    @Override
    protected List parseList(byte[] respBuf) {
        List songs = new ArrayList();
        try {

            JsonParser parser = new JsonParser();
            JSONObject json = parser.parse(respBuf);
            boolean success = false;
            if (json.has("ElementType")) {
                String val = json.getString("ElementType");
                success = val.equals("Song");
            }
            if (json.has("Elements") && success) {
                JSONArray songsArray = json.getJSONArray("Elements");
                int size = songsArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject aSong = songsArray.getJSONObject(i);
                    Song s = Song.fromJson(aSong);
                    songs.add(s);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }


    @Override
    public DownloadJob createJob(int type, Object param) {
        // Any type other than the three below gives null.
        DownloadJob task = null;
        switch (type) {
            // collection songs list
            case 1001:
                task = createListRequest();
                break;
            // add a song to the collection
            case 1002:
                task = createAddSongRequest(param);
                break;
            // delete a song from the collection
            case 1003:
                task = createDeleteSongRequest(param);
                break;
        }
        return task;
    }

    protected DownloadJob createDeleteSongRequest(Object param) {
        // param must be an Object[] of {Integer collectionId, Song}; any other shape throws
        // ClassCastException here.
        Object[] values = (Object[]) param;
        int collectionId = (Integer) values[0];
        Song song = (Song) values[1];
        // The id from the array, not the field, goes into the path: collectionId 7 gives
        // .../collection/7.
        StringBuilder url = new StringBuilder("http://www.radio-service.example/yabloko")
                .append("/collection/")
                .append(collectionId);
        Log.d("*** delSongFromCollectionOnServer", "url=" + url);
        // The three arrays are parallel: index 0 is action=del_song and index 1 is songId, the
        // song's content id as decimal text.
        byte[][] vals = new byte[][]{"del_song".getBytes(),
                String.valueOf(song.getContentId()).getBytes(),};

        String[] contentTypes = new String[]{"text/plain", "text/plain"};

        String[] keys = new String[]{"action", "songId"};

        byte[] body = DownloadManager.buildMultipart(keys, contentTypes, vals);

        // The job built next is tagged with the Song alone, which is what the 1003 branch of
        // handleResponse casts the tag back to.
        Log.d("*** task download", "url=" + url);

        // POST request with a 5 second timeout
        DownloadJob task = new DownloadJob(1003, url.toString(),
                1, body, this, song, 5000L);
        return task;
    }

    /**
     * Builds the same request as the delete path, except that the action value is add_song.
     */
    protected DownloadJob createAddSongRequest(Object param) {
        Object[] values = (Object[]) param;
        int collectionId = (Integer) values[0];
        Song song = (Song) values[1];
        StringBuilder url = new StringBuilder("http://www.radio-service.example/yabloko")
                .append("/collection/")
                .append(collectionId);
        Log.d("*** addSongFromCollectionOnServer", "url=" + url);
        byte[][] vals = new byte[][]{"add_song".getBytes(),
                String.valueOf(song.getContentId()).getBytes(),};

        String[] contentTypes = new String[]{"text/plain", "text/plain"};

        String[] keys = new String[]{"action", "songId"};

        byte[] body = DownloadManager.buildMultipart(keys, contentTypes, vals);

        // The tag here is the whole values array, because the 1002 branch needs both the
        // collection id and the song.
        Log.d("*** task download", "url=" + url);

        // POST request with a 5 second timeout
        DownloadJob task = new DownloadJob(1002, url.toString(),
                1, body, this, param, 5000L);
        return task;
    }

    /**
     * collectionId becomes values[0], which the request builder puts in the URL and the 1002
     * handler hands on with the song.
     */
    public void addSong(int collectionId, Song s) {
        pending = false;
        Object[] values = new Object[]{collectionId, s};

        // values has the shape createAddSongRequest expects as its param.
        requestManager.submitWithTag(this,
                1002, values);
    }

    /**
     * Uses this collection's own id, unlike addSong, which is given one.
     */
    public void removeSong(Song s) {
        pending = false;
        Object[] values = new Object[]{collectionId, s};
        requestManager.submitWithTag(this,
                1003, values);
    }

    protected DownloadJob createListRequest() {

        // With login L and id 7 the path ends /collections/L/7. The login is read when the job is
        // built, so it reflects whoever is signed in at that moment.
        StringBuilder url = new StringBuilder("http://www.radio-service.example/yabloko")
                .append("/collections/")
                .append(AuthManager.getInstance().getLogin())
                .append("/")
                .append(collectionId);

        Log.d("*** downloadList", "url=" + url);

        // GET request with a 5 second timeout
        DownloadJob task = new DownloadJob(1001, url.toString(),
                0, null, this, null, 5000L);

        return task;
    }

    @Override
    public void onJobStarted(int type) {
    }

    /**
     * Returns true for any HTTP 200 reply with a body, even when decompression or parsing throws,
     * because those errors are caught and only printed. It returns false for a null task, any
     * other status, a missing body, or while pending is set.
     */
    @Override
    public boolean handleResponse(DownloadJob task) {
        try {
            boolean success = false;
            if (task != null && !pending) {
                if (task.responseCode == HttpURLConnection.HTTP_OK && task.responseBody != null) {
                    InputStream responseStream = null;
                    InputStream rawStream = new ByteArrayInputStream(task.responseBody);
                    try {
                        if (task.responseBody != null) {
                            // Gzip is detected from the bytes themselves, so compressed and plain
                            // bodies go through the same path.
                            if (AppUtils.isGzip(task.responseBody)) {
                                responseStream = new GZIPInputStream(rawStream);
                            } else {
                                responseStream = rawStream;
                            }
                            byte[] respBuf = AppUtils.readStream(responseStream);
                            handleResponse(task, respBuf);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    } finally {
                        // Closing the outer stream also closes the byte-array stream it wraps;
                        // close failures are ignored.
                        if (responseStream != null)
                            try {
                                responseStream.close();
                            } catch (IOException e) {
                            }
                    }

                    success = true;
                }
            }
            return success;

        } catch (Throwable t) {
            // Rethrows the original Throwable unwrapped, whether it is checked or not.
            throw sneakyThrow(t);
        }
    }

    @Override
    public void handleResponse(DownloadJob task, byte[] responceBuf) {

        // Reply bodies for 1002 and 1003 are judged only by isSuccessResponse, while a 1001 body
        // is parsed into songs.
        switch (task.type) {
            case 1001:
                // clear() runs before parsing, so it happens even when the reply parses to an
                // empty list.
                clear();
                List songs = parseList(responceBuf);
                if (songListener != null) {
                    songListener.replaceSongs(this, songs);
                }
                break;
            case 1002:
                if (isSuccessResponse(responceBuf)) {
                    // task.tag is the values array built in addSong, giving back the id and the
                    // song that were sent.
                    final Object[] values = (Object[]) task.tag;
                    final int collectionId = (Integer) values[0];
                    final Song s = (Song) values[1];
                    if (songListener != null) {
                        songListener.onSongAdded(collectionId, s, R.string.favorite_add_song_done);
                    }
                } else {
                    if (songListener != null) {
                        songListener.onRequestFailed(R.string.favorite_add_song_error);
                    }
                }
                break;
            case 1003:
                if (isSuccessResponse(responceBuf)) {
                    // For deletes, the tag is the Song itself.
                    final Song s = (Song) task.tag;
                    if (songListener != null) {
                        songListener.onSongRemoved(s, R.string.favorite_del_song_done);
                    }
                } else {
                    if (songListener != null) {
                        songListener.onRequestFailed(R.string.favorite_del_song_error);
                    }
                }

                break;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when Message is exactly Done and there is no Error key:
     * {"Message":"Done","Error":"x"} gives false, and a parse failure also gives false.
     */
    public boolean isSuccessResponse(byte[] respBuf) {
        boolean success = false;
        try {
            JsonParser parser = new JsonParser();
            JSONObject json = parser.parse(respBuf);

            if (json.has("Message")) {
                String val = json.getString("Message");
                success = val.equals("Done");
            }
            if (json.has("Error")) {
                success = false;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * The reading side must consume name, songsTable, collectionId and then the superclass data,
     * in that order; count is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(songsTable);
        dest.writeInt(collectionId);
        super.writeToParcel(dest, flags);
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    /**
     * Type 1001 is the code createJob turns into the list request; its reply reaches the listener
     * through replaceSongs.
     */
    public void refresh() {
        pending = false;
        requestManager.submit(this, 1001);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the songs table name with prefix followed by id and discards the earlier value.
     */
    public void joinSongsTable(String prefix, String id) {
        songsTable = prefix + id;
    }


    public int getCount() {
        return count;
    }

    /**
     * Every failed job is reported as network_error through onRequestFailed.
     */
    @Override
    public void onJobFailed(DownloadJob task) {
        if (songListener != null) {
            songListener.onRequestFailed(R.string.network_error);
        }
    }


    public String getSongsTable() {
        return songsTable;
    }

    /**
     * CollectionActivity sets this in onCreate. writeToParcel here does not write the listener, so
     * a Collection read back from a parcel needs it set again.
     */
    public void setListener(CollectionSongActions listener) {
        this.songListener = listener;
    }

    /**
     * The cast to T is unchecked because of erasure, so any Throwable passes through the throw
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

}
