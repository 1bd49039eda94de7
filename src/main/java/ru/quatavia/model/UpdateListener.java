/*
 * Notified by RevisionDbListener when a load completes and after page rows are written.
 */
package ru.quatavia.model;

public interface UpdateListener {
    public void onUpdate(Object sender);

    void onComplete();
}
