package ru.quatavia.player;

import android.util.Log;

/**
 * Hands the item given at construction to the handler's activity through setItem when run.
 */
class SetItemRunnable implements Runnable {
    final UiMessageHandler service;
    final Object item;

    SetItemRunnable(UiMessageHandler playerListenerService, Object item) {
        this.service = playerListenerService;
        this.item = item;
    }

    @Override
    public void run() {

        Log.d("1234", "onSetItem()");

        service.activity.showItem(item);
    }
}
