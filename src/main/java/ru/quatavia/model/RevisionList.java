/*
 * Keeps a paged list of items fetched over HTTP and tied to a server revision id, driving the
 * fetches through a DownloadManager. Load methods reset the queue and submit a job type with this
 * list, and createJob turns each type into a DownloadJob whose URL comes from the current
 * Revision. handleResponse(DownloadJob) unzips and reads the body, then dispatches by type. A
 * revision reply that differs from the stored id clears the list and queues block 0; a page reply
 * is parsed item by item through the subclass's parseItem, appended and reported to the
 * DataListener.
 */
package ru.quatavia.model;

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

import ru.quatavia.DensityTables;
import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.download.JobListener;
import ru.quatavia.player.PlaybackController;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.utils.JsonParser;

public abstract class RevisionList extends ArrayList implements JobListener, DensityTables {

    /**
     * When true, each page reply advances revision.page and the listener gets only that page's
     * items. When false, the counter stays put and the listener gets the whole list.
     */
    protected boolean paged = true;
    public long lastUpdate;
    /**
     * Holds the base name used in URLs, the full name returned by getKey, the revision id, the
     * next block number and the block total.
     */
    public Revision revision;
    protected long serverTime;
    protected DataListener listener;
    protected DownloadManager requestQueue;

    /**
     * Set by every load call and requestSince; cleared in the finally of an accepted response or
     * by cancel(). A rejected response leaves it unchanged.
     */
    private boolean loading;
    /**
     * While set, handleResponse(DownloadJob) rejects every result without parsing or notifying.
     */
    private boolean cancelled;


    public RevisionList() {
        if (requestQueue == null) {
            requestQueue = new DownloadManager();
        }
        // revision stays non-null from here on, because setRevision(null) never clears it.
        setRevision(new Revision());
    }

    public RevisionList(String revisionBaseName) {
        this();
        revision.fullName = revisionBaseName;
        revision.baseName = revisionBaseName;
    }

    /**
     * Builds base/filter/page, dropping the page when it is -1. For example, base "x", filter "f"
     * and page 2 give /x/f/2. Used by tag jobs 5056, whose filter is the day string from
     * requestSince.
     */
    private DownloadJob buildListRequest(String baseName, String filter, int page) {

        StringBuilder sbUrl = new StringBuilder("http://www.radio-service.example/yabloko");
        sbUrl.append("/").append(baseName);
        sbUrl.append("/").append(filter);
        if (page > -1) {
            sbUrl.append("/").append(page);
        }
        Log.d("*** downloadList", "url=" + sbUrl);

        // the response is handled as an ordinary list page
        return new DownloadJob(
                1001,
                sbUrl.toString(),
                0, null, this, null,
                5000L);
    }

    /**
     * A JSONException from any item stops the loop. Items parsed so far are still returned, and
     * revision keeps its names, id, page and block count.
     */
    protected List parseList(byte[] response) {
        List list = new ArrayList();

        try {
            JsonParser parser = new JsonParser();
            // A reply without "Elements" yields an empty list but can still update blockCount and
            // serverTime.
            JSONObject reply = parser.parse(response);

            if (reply.has("Elements")) {
                JSONArray array = reply.getJSONArray("Elements");
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    list.add(parseItem(array.getJSONObject(i)));
                }
            }
            if (reply.has("BlocksCount")) {
                this.revision.blockCount = reply.getInt("BlocksCount");
            }
            if (reply.has("ServerTime")) {
                serverTime = reply.getLong("ServerTime");
            }
        } catch (JSONException e) {
            setRevision(null);
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Path is base/r_<id>/<page>, with -1 omitting the page. For example, id 7 with page 3 gives
     * /x/r_7/3, and with page -1 it gives /x/r_7.
     */
    protected DownloadJob buildRevisionRequest(String baseName, int revision, int pageNumber) {

        StringBuilder sbUrl = new StringBuilder("http://www.radio-service.example/yabloko");
        sbUrl.append("/").append(baseName);
        sbUrl.append("/").append("r_").append(revision);
        if (pageNumber > -1) {
            sbUrl.append("/").append(pageNumber);
        }
        Log.d("*** downloadList", "url=" + sbUrl);

        return new DownloadJob(
                1001,
                sbUrl.toString(),
                0, null, this, null,
                5000L);
    }

    /**
     * Path is base/r_<id>/block_<page>, plus the filter when it is not blank after trimming.
     * filter must be non-null because trim is called on it; createJob checks this before calling.
     */
    protected DownloadJob buildRevisionBlockRequest(String baseName, int revision, int pageNumber, String filter) {

        StringBuilder sbUrl = new StringBuilder("http://www.radio-service.example/yabloko");
        sbUrl.append("/").append(baseName);
        sbUrl.append("/").append("r_").append(revision);
        sbUrl.append("/").append("block_").append(pageNumber);
        if (!filter.trim().equals("")) {
            sbUrl.append("/").append(filter);
        }
        Log.d("*** downloadList", "url=" + sbUrl);

        return new DownloadJob(
                1001,
                sbUrl.toString(),
                0, null, this, null,
                5000L);
    }

    /**
     * Turns one element of the "Elements" array into a list item; throwing stops parseList at that
     * item.
     */
    protected abstract Object parseItem(JSONObject itemData) throws JSONException;

    @Override
    public DownloadJob createJob(int type, Object data) {
        DownloadJob job = null;
        switch (type) {

            // revision check
            case 1000:
                job = buildGetRevisionRequest(this.revision.baseName);
                break;
            // list page
            case 1001:
                int page = getPage();
                String filter = getFilter();

                // Reads getPage and getFilter when the job is built. A filter with page -1
                // requests block revision.page with that filter. A filter with any other page, or
                // no filter with page -1, requests the whole revision with no page. No filter with
                // page 3 and id 7 gives r_7/3.
                if ((filter != null && !filter.equals("")) || page == -1) {

                    if (filter != null && !filter.equals("") && page == -1) {
                        job = buildRevisionBlockRequest(this.revision.baseName, this.revision.revisionId, this.revision.page, filter);
                    } else {
                        job = buildRevisionRequest(this.revision.baseName, this.revision.revisionId, -1);
                    }

                } else {
                    job = buildRevisionRequest(this.revision.baseName, this.revision.revisionId, page);
                }
                break;
            // new items
            case 2002:
                job = buildNewItemsRequest(this.revision.baseName, this.revision.revisionId, getPage());
                break;
            // list filtered by the given tag
            case 5056:
                // data is the tag given to submitWithTag, cast to String.
                job = buildListRequest(this.revision.baseName, (String) data, getPage());
                break;
        }
        return job;
    }

    protected abstract int getPage();

    protected abstract String getFilter();

    @Override
    public void onJobStarted(int jobType) {

    }

    /**
     * Example: prefix "chart" with id 5 gives fullName "chart_5" and baseName "chart", while id -1
     * leaves fullName as "chart". URLs use baseName.
     */
    protected void setRevisionName(String prefix, int radioStationId) {
        StringBuffer sb = new StringBuffer();
        sb.append(prefix);
        if (radioStationId != -1) {
            sb.append("_").append(radioStationId);
        }
        revision.fullName = sb.toString();
        revision.baseName = prefix;
    }

    public String getKey() {
        return revision.fullName;
    }

    /**
     * 5056 jobs reach the 1001 branch here because buildListRequest creates them with type 1001.
     */
    public void handleResponse(DownloadJob job, byte[] data) {

        switch (job.type) {
            case 1000:
                int receivedRevision = parseRevision(data);
                // A new revision discards loaded items, notifies the listener first, then queues a
                // 1001 page job for the new id, from its first block.
                if (receivedRevision != this.revision.revisionId) {
                    clear();
                    this.revision.revisionId = receivedRevision;
                    // Resetting page to 0 restarts hasMorePages and block numbering for the new
                    // id.
                    this.revision.page = 0;
                    if (listener != null) {
                        listener.onRevisionChanged(this.revision);
                    }
                    requestQueue.submit(this, 1001);
                } else {
                    if (listener != null) {
                        listener.onRevisionUnchanged();
                    }
                }
                break;
            case 1001:
                List list = parseList(data);
                // Items parsed before a JSON error are still appended, and in paged mode the page
                // still advances.
                addAll(list);
                if (paged) {
                    this.revision.page++;
                    if (listener != null) {
                        listener.onPageLoaded(list, this.revision);
                    }
                } else if (listener != null) {
                    listener.onPageLoaded(this, this.revision);
                }
                break;
        }
    }


    public void setListener(DataListener listener) {
        this.listener = listener;
    }


    @Override
    public boolean handleResponse(DownloadJob result) {
        boolean handled = true;

        if (result == null || cancelled || result.responseCode != HttpURLConnection.HTTP_OK || result.responseBody == null) {
            handled = false;
        } else {
            InputStream inputStream = null;

            ByteArrayInputStream srcStream = new ByteArrayInputStream(result.responseBody);

            try {
                //if zipped -- extract
                if (result.responseBody != null) {
                    // Decides by the bytes themselves: gzip data is unwrapped through
                    // GZIPInputStream, and anything else is read as is.
                    if (AppUtils.isGzip(result.responseBody)) {
                        inputStream = new GZIPInputStream(srcStream);
                    } else {
                        inputStream = srcStream;
                    }
                    handleResponse(result, AppUtils.readStream(inputStream));
                }
            } catch (Throwable t) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
                t.printStackTrace();
            } finally {

                // Runs on success and failure alike, even when a 1001 job was just queued for a
                // new revision.
                loading = false;

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }

                } catch (IOException e) {
                }
            }
        }
        return handled;
    }

    /**
     * Path is base/r_<id>/new/<page> and always includes the page, so id 7 with page 0 gives
     * /x/r_7/new/0.
     */
    protected DownloadJob buildNewItemsRequest(String baseName, int revision, int pageNumber) {
        StringBuilder sbUrl = new StringBuilder("http://www.radio-service.example/yabloko");
        sbUrl.append("/").append(baseName);
        sbUrl.append("/").append("r_").append(revision);
        sbUrl.append("/").append("new");
        sbUrl.append("/").append(pageNumber);
        Log.d("*** downloadList", "url=" + sbUrl);

        return new DownloadJob(
                2002,
                sbUrl.toString(),
                0, null, this, null, 5000L);
    }


    /**
     * Requests the list for the day of timeStamp, formatted by AppUtils.formatDay, as tag job
     * 5056.
     */
    public void requestSince(long timeStamp) {
        cancelled = false;
        loading = true;
        requestQueue.reset();
        requestQueue.submitWithTag(this, 5056, AppUtils.formatDay(timeStamp));
    }

    @Override
    public void onJobFailed(DownloadJob result) {
        if (listener != null) {
            listener.onLoadFailed();
        }
    }

    /**
     * A null rev keeps the current revision, or creates an empty one if there is none. parseList
     * relies on this when it passes null after a JSON error.
     */
    public void setRevision(Revision rev) {
        if (rev == null && this.revision == null) {
            this.revision = new Revision();
        } else if (rev != null) {
            this.revision = rev;
        }
    }

    protected int parseRevision(byte[] response) {
        // Defaults to 1 when the reply lacks "Revision", so handleResponse then compares the stored
        // id against 1. A reply that fails to parse is thrown on, and the load fails.
        int revision = 1;
        {
            try {
                JsonParser parser = new JsonParser();
                JSONObject reply = parser.parse(response);
                if (reply.has("Revision")) {
                    revision = reply.getInt("Revision");
                }
                if (reply.has("ServerTime")) {
                    // ServerTime is multiplied by 1000 and stored in the shared
                    // PlaybackController.dayStart, and syncTime records the local clock at that
                    // moment.
                    PlaybackController.dayStart = reply.getLong("ServerTime") *
                            1000L;
                    PlaybackController.syncTime = System.currentTimeMillis();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
        return revision;
    }

    public boolean hasNoItems() {
        return size() == 0;
    }

    @Override
    public void clear() {
        // Also resets lastUpdate; the revision and its page are left for the caller, as the
        // revision branch of handleResponse shows.
        lastUpdate = 0;
        super.clear();
    }

    public Revision getRevision() {
        return revision;
    }

    protected DownloadJob buildGetRevisionRequest(String baseName) {
        StringBuilder sbUrl = new StringBuilder("http://www.radio-service.example/yabloko");
        sbUrl.append("/").append(baseName);
        sbUrl.append("/").append("get_revision");
        Log.d("*** downloadGetRevision", "url=" + sbUrl);

        return new DownloadJob(
                1000,
                sbUrl.toString(),
                0, null, this, null, 5000L);
    }

    // ** task management
    public void cancel() {
        // Shuts the queue down and marks the list cancelled, so a result that still arrives is
        // rejected until the next load call clears the flag.
        loading = false;
        cancelled = true;
        if (requestQueue != null) {
            requestQueue.shutdown();
        }
    }


    /**
     * Example: with blockCount 3 from "BlocksCount", page is 3 after three paged replies and this
     * returns false. While blockCount is 0, it is false from the start.
     */
    public boolean hasMorePages() {
        return this.revision.page < this.revision.blockCount;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Each load resets cancelled and the queue, so an earlier cancel does not suppress this
     * response.
     */
    public void loadRevision() {
        cancelled = false;
        loading = true;
        requestQueue.reset();
        requestQueue.submit(this, 1000);
    }

    /**
     * Which URL the page job uses is decided in createJob from getPage and getFilter.
     */
    public void loadPage() {
        cancelled = false;
        loading = true;
        requestQueue.reset();
        requestQueue.submit(this, 1001);
    }

    public void loadNewItems() {
        cancelled = false;
        loading = true;
        requestQueue.reset();
        requestQueue.submit(this, 2002);
    }

    public void clearItems() {
        // Empties the items without going through clear(), so lastUpdate keeps its value.
        super.clear();
    }

}
