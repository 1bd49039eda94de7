/*
 * Calls showItem on the handler's activity with the item this runnable was built with.
 */
package ru.quatavia.player;

import android.util.Log;

class SetItemRunnable implements Runnable {
    final UiMessageHandler handler;
    final Object item;

    SetItemRunnable(UiMessageHandler handler, Object item) {
        this.handler = handler;
        this.item = item;
    }

    @Override
    public void run() {

        Log.d("1234", "onSetItem()");

        handler.activity.showItem(item);
    }
}
