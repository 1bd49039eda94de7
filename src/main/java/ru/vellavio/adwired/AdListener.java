/*
 * Callback interface with one argument-free method, onEvent.
 */
package ru.vellavio.adwired;

public interface AdListener {
    void onEvent();
}
