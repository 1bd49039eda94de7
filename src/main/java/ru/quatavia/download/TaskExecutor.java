package ru.quatavia.download;

public class TaskExecutor {

    RequestTask task;

    public void execute(ResponseCallback callback, String url) {
        executeWithTag(callback, url, null);
    }

    /**
     * Each call queues a new RequestTask with its own callback, url and payload.
     */
    public void executeWithTag(ResponseCallback callback, String url, Object data) {
        task = new RequestTask(this);
        task.payload = data;
        task.setCallback(callback);
        task.setUrl(url);
        task.start();
    }
}
