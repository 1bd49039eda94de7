/*
 * Receives the decoded response bytes of a finished job together with its tag.
 */
package ru.quatavia.download;

public interface ResponseCallback {
    public void onResult(final byte[] buffer, final Object data);
}
