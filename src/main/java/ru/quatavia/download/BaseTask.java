/*
 * Wraps one HTTP GET as a download job with id 2000 on a manager of its own. start() submits the
 * task, and the manager calls createJob back to build the job. Once the queue has fetched it,
 * handleResponse unpacks the body and passes the bytes and the job's tag to the ResponseCallback.
 * Subclasses supply the URL and the payload that travels as the tag.
 */
package ru.quatavia.download;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import ru.quatavia.utils.AppUtils;

public abstract class BaseTask implements JobListener {

    private DownloadManager manager;
    protected ResponseCallback callback;

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public abstract String getUrl();

    /**
     * The field is still null here, so each task gets its own manager, queue and worker thread.
     */
    public BaseTask() {
        if (manager == null) {
            manager = new DownloadManager();
        }
    }

    @Override
    public DownloadJob createJob(final int id, final Object tag) {

        DownloadJob job = null;

        switch (id) {

            case 2000: // load job

                final String url = this.getUrl();
                Object data = getPayload();
                // A non-null payload wins over the tag; start() submits with a null tag, so the
                // tag matters only when there is no payload.
                data = data != null ? data : tag;
                Log.d("*** task download", "url=" + url);
                // Method 0 is GET with no body, and the 5000 ms retry delay spaces out the queue's
                // reattempts.
                job = new DownloadJob(2000, url.toString(), 0,
                        null, this, data, 5000);
                break;
        }
        return job;
    }

    public abstract Object getPayload();

    public void onResponse(DownloadJob job, byte[] buffer) {
        switch (job.type) {
            case 2000:
                if (callback != null) {
                    callback.onResult(buffer, job.tag);
                }
                break;
        }
    }

    @Override
    public void onJobStarted(int jobType) {
    }

    @Override
    public boolean handleResponse(final DownloadJob job) {
        boolean ok = false;

        // Only a 200 with a body counts as handled. Anything else returns false, so the queue
        // retries after the delay; after the fourth attempt only the empty onJobFailed runs, and
        // the callback hears nothing.
        if (job != null && job.responseCode == HttpURLConnection.HTTP_OK && job.responseBody != null) {

            InputStream bais = new ByteArrayInputStream(job.responseBody);

            InputStream in = null;

            try {
                if (job.responseBody != null) {
                    in = AppUtils.isGzip(job.responseBody) ? new GZIPInputStream(bais)
                            : bais;
                    byte[] buffer = AppUtils.readStream(in);
                    onResponse(job, buffer);
                }

            } catch (Throwable th) {
                th.printStackTrace();
            } finally {

                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                    }
                }
            }
            // a received response counts as handled even if processing it failed
            ok = true;
        }

        return ok;
    }

    @Override
    public void onJobFailed(DownloadJob job) {

    }

    public void start() {
        if (manager != null) {
            manager.submit(this, 2000);
        }
    }
}
