/*
 * Turns listener requests into jobs and queues them on its own DownloadQueue, and builds
 * multipart/form-data bodies for POST jobs.
 */
package ru.quatavia.download;

import java.io.ByteArrayOutputStream;

/**
 * Queues download jobs created by listeners.
 */
public final class DownloadManager {

    /**
     * Boundary bytes written after every "--" delimiter in buildMultipart. A server splits the
     * body by the boundary named in the request's Content-Type, so the two must agree.
     */
    public static final byte[] boundaryBytes = {101, 100, 103, 101};
    protected static int refCount = 0;
    private final DownloadQueue queue;

    public DownloadManager() {
        this.queue = new DownloadQueue(this);
        this.reset();
    }

    /**
     * Parts are taken by index from the three parallel arrays up to partNames.length. A null
     * postDataParts returns null, and any exception, such as a shorter array or a null entry, also
     * yields null. Two parts give, for each part, --B, its headers, a blank line, the data and
     * CRLF, then a closing --B--CRLF, with B the boundary bytes.
     */
    public static byte[] buildMultipart(String[] partNames, String[] partContentTypes, byte[][] postDataParts) {
        if (postDataParts == null) {
            return null;
        }

        int partIndex;
        byte[] multiPartFormBody = null;

        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            for (partIndex = 0; partIndex < partNames.length; partIndex++) {
                out.write(45); // 45 == '-'
                out.write(45); // 45 == '-'
                out.write(boundaryBytes);
                out.write("\r\nContent-Disposition: form-data; name=\"".getBytes());
                out.write(partNames[partIndex].getBytes());
                out.write('\"');
                if (partContentTypes != null) {
                    // An empty content type omits the Content-Type line for that part only.
                    if (!partContentTypes[partIndex].equals("")) {
                        out.write("\r\nContent-Type: ".getBytes());
                        out.write(partContentTypes[partIndex].getBytes());
                    }
                }
                out.write("\r\n\r\n".getBytes());
                out.write(postDataParts[partIndex]);
                out.write("\r\n".getBytes()); // 13,10
            }

            out.write(45); // 45 == '-'
            out.write(45); // 45 == '-'
            out.write(boundaryBytes);
            out.write("--\r\n".getBytes()); // 45,45,13,10
            multiPartFormBody = out.toByteArray();

        } catch (final Exception ignored) {
            multiPartFormBody = null;
        }
        return multiPartFormBody;
    }

    public void reset() {
        queue.resume();
    }

    public void submit(JobListener callback, int id) {
        submitWithTag(callback, id, null);
    }

    public void submitWithTag(JobListener callback, int id, Object tag) {
        if (queue != null) {
            // createJob returns null for ids the listener does not know, and then nothing is
            // queued.
            final DownloadJob job = callback.createJob(id, tag);
            if (job != null) {
                queue.enqueue(job);
                queue.wakeWorker();
            }
        } else {
            /* without a queue the listener gets a job that carries no response */
            callback.handleResponse(new DownloadJob(id, callback));
        }
    }

    public void shutdown() {
        if (queue != null) {
            queue.stop();
        }
    }
}
