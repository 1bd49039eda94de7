/*
 * Runs a text search against the server and turns the JSON reply into a cursor for a
 * SearchListener, with a progress dialog showing meanwhile. search stores the query, shows the
 * dialog and submits job type 1. createJob turns that type into a GET URL built from the category
 * and the encoded query. handleResponse unzips the body when needed and passes it to
 * parseSearchResults, which picks a column set from the reply's element type and adds one row per
 * element. cancel sets a flag that makes later replies be ignored.
 */
package ru.quatavia.search;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.quatavia.artists.Artist;
import ru.quatavia.db.ChartArtistsTable;
import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionDao;
import ru.quatavia.db.ListCursor;
import ru.quatavia.db.StationsTable;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.download.JobListener;
import ru.quatavia.programs.Program;
import ru.quatavia.songs.Song;
import ru.quatavia.stations.RadioStation;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.utils.JsonParser;

public class ProgressLoader implements JobListener {

    /**
     * Receives results, server errors and failures; a failed job does not notify it.
     */
    private final SearchListener listener;
    private final Context context;
    /**
     * Text shown in the progress dialog.
     */
    private final String message;
    /**
     * Used only to look up station icons while building station rows.
     */
    protected ContentResolver resolver;
    private ProgressDialog progressDialog;
    /**
     * Set by cancel and cleared by search. While it is set, replies are dropped without parsing or
     * callbacks.
     */
    private boolean cancelled;
    private DownloadManager downloader;
    private final DialogInterface.OnCancelListener cancelListener;
    /**
     * Written by search and read later by createJob, so search must run before the job is built.
     */
    private String searchQuery;
    /**
     * Fixed per loader; it becomes the path segment after /search/.
     */
    private final String category;

    public ProgressLoader(SearchListener listener, Context c, String msg, String category, DialogInterface.OnCancelListener cancelListener, ContentResolver cnt) {
        this.listener = listener;
        this.context = c;
        this.message = msg;
        this.cancelListener = cancelListener;
        this.category = category;
        this.resolver = cnt;
        cancelled = false;

        // Each loader owns its own DownloadManager.
        if (downloader == null) {
            downloader = new DownloadManager();
        }

    }

    @Override
    public void onJobStarted(int type) {
    }

    @Override
    public DownloadJob createJob(int type, Object param) {
        // Only type 1 is known; any other type gives null.
        DownloadJob task = null;
        switch (type) {
            // search request
            case 1:
                // With category songs and query abc, the URL ends /search/songs/abc. The query is
                // URL-encoded; the category is not.
                StringBuilder url = new StringBuilder("http://www.radio-service.example/yabloko")
                        .append("/search/")
                        .append(category)
                        .append("/")
                        .append(AppUtils.urlEncode(searchQuery));
                Log.d("*** downloadSearch", "url=" + url);
                // GET request with a 5 second timeout
                task = new DownloadJob(1, url.toString(), 0, null,
                        this, null, 5000L);
                break;
        }
        return task;
    }


    public void cancel() {
        // The flag is set before anything else, so any reply handled after this point is ignored.
        cancelled = true;
        dismissDialog();
        if (downloader != null) {
            downloader.shutdown();
        }
    }

    public void search(String query) {
        // Queries whose trimmed length is 2 or less are ignored without feedback: " ab " trims to
        // ab (length 2) and is dropped, while abc is sent. The untrimmed query is what gets stored
        // and encoded.
        if (query != null && query.trim().length() > 2) {
            cancelled = false;
            this.searchQuery = query;
            // Any earlier dialog is dismissed before a new one is shown in its place.
            dismissDialog();
            // The dialog is indeterminate and cancelable, and cancelListener receives the cancel.
            progressDialog = ProgressDialog.show(context, "", message, true, true, cancelListener);

            downloader.submit(this, 1);
        }
    }

    /**
     * The unchecked cast lets any Throwable, checked or not, pass through unwrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * Returns true only for a 200 reply with a body that arrives while not cancelled. Exceptions
     * thrown while parsing are printed and reported to the listener, not rethrown.
     */
    @SuppressWarnings("unchecked")
    @Override
    public boolean handleResponse(DownloadJob task) {
        try {
            boolean success = false;
            if (task != null) {
                if (task.responseCode == HttpURLConnection.HTTP_OK && task.responseBody != null) {
                    if (!cancelled) {
                        InputStream responseStream = null;
                        InputStream rawStream = new ByteArrayInputStream(task.responseBody);
                        try {
                            if (task.responseBody != null) {
                                // Gzip is detected from the bytes, so compressed and plain bodies
                                // share one path.
                                if (AppUtils.isGzip(task.responseBody)) {
                                    responseStream = new GZIPInputStream(rawStream);
                                } else {
                                    responseStream = rawStream;
                                }
                                switch (task.type) {
                                    case 1:
                                        byte[] body = AppUtils.readStream(responseStream);
                                        parseSearchResults(body);
                                        break;
                                }
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            // The exception message, which may be null, goes to onSearchFailed.
                            listener.onSearchFailed(e.getMessage());
                        } finally {
                            // The dialog is dismissed whether parsing succeeded or threw.
                            dismissDialog();
                            if (responseStream != null)
                                try {
                                    responseStream.close();
                                } catch (IOException e) {
                                }
                        }
                        // Set even after a caught failure, because the reply itself did arrive.
                        success = true;
                    }
                }
            }
            return success;

        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onJobFailed(DownloadJob task) {
        // Only the dialog is dismissed; the listener gets no callback.
        dismissDialog();
    }

    /**
     * Expects ElementType plus an Element array. Error, then Message, are checked only when
     * ElementType is absent. If ElementType is present but Element is not, no callback is made at
     * all.
     */
    public void parseSearchResults(byte[] respBuf) {
        try {
            JsonParser parser = new JsonParser();
            JSONObject json = parser.parse(respBuf);

            if (json.has("ElementType")) {
                String val = json.getString("ElementType");
                // Lower-casing makes the match case-insensitive: Song, SONG and song all select
                // song rows.
                String type = val.toLowerCase();

                if (json.has("Element")) {
                    JSONArray songs = json.getJSONArray("Element");
                    int size = songs.length();

                    ListCursor cursor = null;
                    int columnsNumber = 0;
                    // Each column array must have at least as many entries as the indexes filled
                    // below: 15 for songs, 7 for stations, 6 for artists and 9 for programs. An
                    // unrecognised type leaves cursor null.
                    if (type.equals("song")) {
                        columnsNumber = ChartSongsTable.columns.length;
                        cursor = new ListCursor(ChartSongsTable.columns);
                    } else if (type.equals("radiostation")) {
                        columnsNumber = StationsTable.columns.length;
                        cursor = new ListCursor(StationsTable.columns);
                    } else if (type.equals("artist")) {
                        columnsNumber = ChartArtistsTable.columns.length;
                        cursor = new ListCursor(ChartArtistsTable.columns);
                    } else if (type.equals("program")) {
                        columnsNumber = CollectionDao.columns.length;
                        cursor = new ListCursor(CollectionDao.columns);
                    }


                    // For an unrecognised type no branch matches, so no rows are added and
                    // onSearchResults receives null.
                    for (int i = 0; i < size; i++) {

                        JSONObject aSong = songs.getJSONObject(i);

                        if (type.equals("song")) {
                            Song s = Song.fromJson(aSong);
                            Object[] values = new Object[columnsNumber];
                            // Column 0 of every row is the element's position in the reply array,
                            // starting at 0.
                            values[0] = i;
                            values[1] = s.getContentId();
                            values[2] = s.getSongName();
                            values[3] = s.getGroupName();
                            values[4] = s.getArtistId();
                            // The boolean is stored as 1 or 0.
                            values[5] = s.getHasText() ? 1 : 0;
                            values[6] = s.getStartAt();
                            values[7] = s.getEndAt();
                            values[8] = s.getSongText();
                            values[9] = s.getRating();
                            values[10] = s.getAlbumName();
                            values[11] = s.getAlbumYear();
                            values[12] = s.getProjectId();
                            values[13] = s.getStationId();
                            values[14] = s.getPosition();

                            cursor.addRow(values);
                        } else if (type.equals("radiostation")) {
                            RadioStation station = RadioStation.fromJson(aSong);

                            Object[] values = new Object[columnsNumber];
                            values[0] = i;
                            values[1] = station.getStationId();
                            values[2] = station.getTitle();
                            values[3] = station.getFrequency();
                            values[4] = station.getRating();
                            // The small icon comes from the local stations table, looked up by
                            // station id, not from the reply.
                            values[5] = StationsTable.getIconSmall(resolver, "stations", station.getStationId());
                            values[6] = station.getIconBytes();
                            cursor.addRow(values);
                        } else if (type.equals("artist")) {
                            Artist artist = Artist.fromJson(aSong);

                            Object[] values = new Object[columnsNumber];
                            values[0] = i;
                            values[1] = artist.getName();
                            values[2] = artist.getId();
                            values[3] = artist.getSongCount();
                            values[4] = artist.getRating();
                            values[5] = artist.getProjectId();
                            cursor.addRow(values);
                        } else if (type.equals("program")) {
                            Program program = Program.fromJson(aSong);

                            Object[] values = new Object[columnsNumber];
                            values[0] = i;
                            values[1] = program.getCaption();
                            values[2] = program.getProgramId();
                            values[3] = program.getStationId();
                            values[4] = program.getProjectId();
                            values[5] = program.getTitle();
                            values[6] = program.getFrequency();
                            values[7] = program.getLogo();
                            values[8] = program.getRating();
                            cursor.addRow(values);
                        }


                    }

                    // Called once after all rows are added, even for an empty array, which gives
                    // an empty cursor.
                    listener.onSearchResults(cursor);

                }
            } else if (json.has("Error")) {
                String error = json.getString("Error");
                listener.onSearchError(error);
            } else if (json.has("Message")) {
                String msg = json.getString("Message");
                listener.onSearchFailed(msg);
            }
        } catch (JSONException e) {
            // Any JSONException raised in this method is reported as the fixed text JSONException.
            listener.onSearchError("JSONException");
            e.printStackTrace();
        }
    }

}
