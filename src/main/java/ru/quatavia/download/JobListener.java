package ru.quatavia.download;

/**
 * Provides a way for users of loader mechanism to be notified of download
 * completion.
 * <p/>
 */
public interface JobListener {
    /**
     * Returns the job to queue for this id, or null to queue nothing.
     */
    public DownloadJob createJob(final int id, final Object data);

    public void onJobStarted(final int jobType);

    /**
     * True removes the job from the queue; false schedules another attempt.
     */
    public boolean handleResponse(final DownloadJob job);

    public void onJobFailed(final DownloadJob downloadJob);
}
