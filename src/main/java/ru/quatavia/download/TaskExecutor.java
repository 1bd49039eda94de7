package ru.quatavia.download;

public class TaskExecutor {

    RequestTask task;

    public void execute(ResponseCallback callback, String url) {
        executeWithTag(callback, url, null);
    }

    /**
     * One RequestTask is reused, and each call overwrites its callback, url and payload before
     * queuing.
     */
    public void executeWithTag(ResponseCallback callback, String url, Object data) {
        if (task == null) {
            task = new RequestTask(this);
        }
        task.payload = data;
        task.setCallback(callback);
        task.setUrl(url);
        task.start();
    }
}
