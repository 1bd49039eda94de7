package ru.quatavia.download;

/**
 * Handles a single download request, including retry attempts.
 */
public final class DownloadJob {

    private int priority;
    public int type;
    public JobListener callback;
    public String url;
    public int method; // 0 == GET, 1 == POST
    public byte[] postBody;
    public int responseCode;
    public byte[] responseBody;
    public boolean allowDuplicate = true;
    public int attempts;
    public long retryDelay;
    public long nextRunTime;
    private boolean done = false;
    public final Object tag;

    public DownloadJob(int type, String url, int method, byte[] postBody, JobListener callback, Object tag,
                       final long retryDelay) {
        this.type = type;
        this.url = url;
        this.method = method;
        this.postBody = postBody;
        this.callback = callback;
        this.tag = tag;
        this.attempts = 0;
        // The retry delay never goes below 500 ms, so a requested 200 becomes 500, while 5000
        // stays 5000.
        this.retryDelay = Math.max(500, retryDelay);
        this.priority = 0; // normal priority by default
    }

    DownloadJob(final int type, final JobListener callback) {
        this(type, null, 0, null, callback, null, 1000);
    }

    public int getPriority() {
        return priority;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * The attempt is counted first; if the fourth response is not handled either, failure is
     * reported to the listener. True means the job may leave the queue. It is also true when there
     * is no callback or the callback throws.
     */
    boolean shouldRetry() {
        attempts++;
        if (callback != null) {
            try {
                boolean handled = callback.handleResponse(this);
                if (attempts < 4 || handled) {
                    return handled;
                }
                callback.onJobFailed(this);
                return true;
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
        }
        return true;
    }

    void notifyStart() {
        if (callback != null) {
            try {
                callback.onJobStarted(type);
            } catch (Throwable e) {
                // soak up exception
            }
        }
    }

    @Override
    public boolean equals(final Object obj) {
        // Jobs match on type and callback only. DownloadQueue relies on this for pending.contains
        // and pending.remove.
        return obj != null && getClass() == obj.getClass()
                && type == ((DownloadJob) obj).type
                && callback.equals(((DownloadJob) obj).callback);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 23 * hash + this.type;
        hash = 23 * hash + (this.url != null ? this.url.hashCode() : 0);
        return hash;
    }
}
