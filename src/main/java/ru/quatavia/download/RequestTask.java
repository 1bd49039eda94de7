/*
 * A BaseTask whose URL and payload are plain fields set before start; without a payload, the URL
 * itself becomes the job's tag.
 */
package ru.quatavia.download;

class RequestTask extends BaseTask {

    String url;
    Object payload;
    final TaskExecutor owner;

    RequestTask(TaskExecutor taskExecutor) {
        super();
        owner = taskExecutor;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public Object getPayload() {
        return payload != null ? payload : this.url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
