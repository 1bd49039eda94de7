/*
 * Callback that LoadHandler calls when it receives message code 1.
 */
package ru.vellavio.adwired;

public interface LoadListener {
    void onLoaded();
}
