/*
 * Performs queued downloads on one lazily started worker thread. enqueue adds a job to the pending
 * list and starts or wakes the worker. run repeatedly takes a job whose nextRunTime has passed and
 * hands it to download, which makes one HTTP attempt and records the code and body on the job. The
 * job's shouldRetry then decides whether it is dropped or rescheduled after its retryDelay. The
 * pending list's monitor guards the list and the worker field, and cookies set by POST responses
 * are kept statically and sent with later POSTs.
 */
package ru.quatavia.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;

import ru.quatavia.utils.AppUtils;

public final class DownloadQueue implements Runnable {
    /**
     * Static, so cookies stored by any queue are sent by all queues; it is created on the first
     * Set-Cookie and guarded by its own monitor.
     */
    private static List cookies;
    /**
     * Jobs stay listed while they run and between retries, and only download's retry logic and
     * stop take them out. Its monitor also carries wait/notify between enqueue and run.
     */
    private final ArrayList pending;
    private boolean stopped;
    private final int timeoutMs = 30000;
    private Thread worker;

    public DownloadQueue(final DownloadManager manager) {
        this.pending = new ArrayList();
    }

    /**
     * Each Set-Cookie value is cut into the text before the first '=' and the text between it and
     * the first ';', dropping attributes: "sid=abc; Path=/" stores sid=abc. A name already stored
     * is removed first, so the latest value wins.
     */
    private void storeCookies(HttpURLConnection conn) {
        final Map headerFields = conn.getHeaderFields();
        List cookieList = (List) headerFields.get("Set-Cookie"); //$NON-NLS-1$
        if (cookieList == null) {
            cookieList = (List) headerFields.get("set-cookie"); //$NON-NLS-1$
        }
        if (cookieList != null && cookieList.size() > 0) {
            for (int i = 0, size = cookieList.size(); i < size; i++) {
                final String cookieStr = (String) cookieList.get(i);
                if (cookieStr != null && cookieStr.length() > 0) {
                    int cookieLen = cookieStr.length();
                    final int equalsIndex = cookieStr.indexOf("=");
                    if (equalsIndex != -1 && equalsIndex < cookieLen) {
                        final String cookieName = cookieStr.substring(0, equalsIndex);
                        final int semiColonIdx = cookieStr.indexOf(";");
                        final int cookieValEnd = (semiColonIdx == -1 ? cookieLen : semiColonIdx);
                        final String cookieValue = cookieStr.substring((equalsIndex + 1), cookieValEnd);
                        if (cookies == null) {
                            cookies = new ArrayList();
                        } else {
                            synchronized (cookies) {
                                for (int j = 0, cookieSize = cookies.size(); j < cookieSize; j++) {
                                    BasicClientCookie cookie = (BasicClientCookie) cookies.get(j);
                                    if (cookie.getName().equals(cookieName)) {
                                        cookies.remove(j);
                                        break;
                                    }
                                }
                            }
                        }
                        synchronized (cookies) {
                            cookies.add(new BasicClientCookie(cookieName, cookieValue));
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs one attempt on the worker thread; whatever happens, the finally block decides whether
     * the job is retried or dropped.
     */
    private void download(final DownloadJob job) {

        HttpURLConnection connection = null;
        InputStream iStream = null;
        OutputStream oStream = null;

        try {

            // This return still passes through finally, which then drops the job from the list.
            if (job.attempts >= 4) {
                return;
            }

            job.notifyStart();

            final StringBuilder url = new StringBuilder(job.url);
            Log.d("downloader", "job id=" + job.type + " url=" + url);
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);

            // method 1 == POST
            if (job.method == 1 && job.postBody != null && job.postBody.length > 0) {
                connection.setDoOutput(true);

                // Cookies go out only with POST bodies, and only POST responses update them.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=edge");
                String cookieStr = buildCookieHeader();
                if (cookieStr != null) {
                    Log.d("Cookies", "Cookies: " + cookieStr);
                    connection.setRequestProperty("Cookie", cookieStr);
                }
                oStream = new BufferedOutputStream(connection.getOutputStream(), job.postBody.length);
                oStream.write(job.postBody);
                oStream.flush();
            }

            // Sends the request and blocks up to the timeouts. The code is stored before the body
            // is read, so handleResponse sees it even if reading fails.
            final int responseCode = connection.getResponseCode();

            if (job.method == 1 && job.postBody != null && job.postBody.length > 0) {
                storeCookies(connection);
            }

            job.responseCode = responseCode;

            // A 500 leaves the body unread; other error codes make getInputStream throw an
            // IOException, which is printed below.
            if (responseCode != 500) {
                iStream = new BufferedInputStream(connection.getInputStream(), 8000);
                job.responseBody = AppUtils.readStream(iStream);
            } else {
                iStream = null;
            }

        } catch (final Throwable th) {
            // Bad URLs, timeouts and read errors end up here, and the job still goes through the
            // retry logic with whatever code and body it holds.
            th.printStackTrace();
        } finally {
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (IOException ignored) {
                }
            }
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException e) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }

            // reschedule the job unless its response was handled or it ran out of attempts;
            // otherwise dequeue it
            try {
                // shouldRetry counts the attempt and asks the listener to handle the response.
                // With BaseTask and a 404, attempt 1 is not handled, so nextRunTime moves 5000 ms
                // ahead and the job stays; on attempt 4 onJobFailed is called and the job is
                // removed.
                if (job.attempts < 4) {
                    if (!job.shouldRetry()) {

                        job.nextRunTime = System.currentTimeMillis() + job.retryDelay;

                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {

                        }
                    } else {
                        synchronized (pending) {
                            // remove matches by DownloadJob.equals, that is by type and listener.
                            pending.remove(job);
                        }
                    }
                } else {
                    synchronized (pending) {
                        pending.remove(job);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    public static void clearCookies() {
        if (cookies != null) {
            cookies.clear();
        }
    }

    /**
     * Joins all stored cookies as "a=1; b=2"; returns null when no cookie was ever stored.
     */
    private String buildCookieHeader() {
        String cookieStr = null;
        if (cookies != null) {
            StringBuffer buffer = new StringBuffer();

            for (int i = 0, size = cookies.size(); i < size; i++) {
                BasicClientCookie cookie = (BasicClientCookie) cookies.get(i);

                if (buffer.length() > 0) {
                    buffer.append("; ");
                }

                buffer.append(cookie.getName()).append("=").append(cookie.getValue());
            }
            cookieStr = buffer.toString();
        }
        return cookieStr;
    }

    /**
     * Returns the first job in list order whose nextRunTime has passed. New jobs carry 0 and are
     * ready at once, and priority-1 jobs sit at the front.
     */
    private DownloadJob nextReadyJob() {
        synchronized (pending) {
            final long systemTime = System.currentTimeMillis();

            if (!pending.isEmpty()) {
                for (int i = 0, size = pending.size(); i < size; i++) {
                    DownloadJob job = (DownloadJob) pending.get(i);
                    if (job.nextRunTime < systemTime) {
                        return job;
                    }
                }
            }
            return null;
        }
    }

    private boolean hasReadyJob() {
        synchronized (pending) {
            return nextReadyJob() != null;
        }
    }

    public void resume() {
        stopped = false;
    }

    /**
     * Ignored while stopped, until resume is called.
     */
    public void enqueue(final DownloadJob job) {
        if (stopped) {
            return;
        }
        synchronized (pending) {

            // duplicate check
            if (!job.allowDuplicate && pending.contains(job)) {
                if (!job.isDone()) {
                    // need to cancel existing job
                    pending.remove(job);
                }
            }

            // Clearing the time makes the job ready on the worker's next pass.
            job.nextRunTime = 0;

            if (job.getPriority() == 1) {
                pending.add(0, job);
            } else {
                pending.add(job);
            }

            // A worker is started if none exists or the last one has exited; otherwise a waiting
            // worker is woken.
            if (worker == null || !worker.isAlive()) {
                worker = new Thread(this);
                worker.setName("downloader");
                worker.start();
            } else {
                pending.notifyAll();
            }
        }
    }

    /**
     * Clearing the list also makes the woken worker find it empty and exit.
     */
    public void stop() {
        stopped = true;
        synchronized (pending) {
            pending.clear();
            pending.notifyAll();
        }
    }

    Thread wakeWorker() {
        synchronized (pending) {
            pending.notifyAll();
        }
        return worker;
    }

    @Override
    public void run() {
        try {
            while (true) {
                if (stopped) {
                    break;
                }

                // pull off the next job.
                while (this.hasReadyJob()) {
                    // The check and the fetch take the lock separately, so stop can empty the list
                    // in between and leave null.
                    final DownloadJob nextJob = this.nextReadyJob();
                    if (nextJob != null) {
                        this.download(nextJob);
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {

                        }
                    }
                }

                // if there aren't any pending jobs left, exit the download
                // thread.
                synchronized (this.pending) {
                    // Waits up to 60 s when the list is empty and 500 ms when only delayed jobs
                    // remain, so retry times are met within about half a second; enqueue's
                    // notifyAll cuts the wait short.
                    if (!this.hasReadyJob() && !stopped) {
                        try {
                            this.pending.wait(this.pending.isEmpty() ? 60000
                                    : 500);
                        } catch (Exception e) {
                        }
                    }
                    // When the list is still empty after the wait, the worker clears itself and
                    // ends, and the next enqueue starts a new one.
                    if (this.pending.isEmpty()) {
                        this.worker = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            synchronized (this.pending) {
                // Cleared under the lock so that enqueue can tell whether it must start a new
                // worker, unless enqueue has already started one.
                if (this.worker == Thread.currentThread()) {
                    this.worker = null;
                }
            }
        }
    }

}
