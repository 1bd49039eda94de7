/*
 * Runnable that empties the search activity's list by setting its adapter cursor to null.
 */
package ru.quatavia.ui;

class ClearSearchRunnable implements Runnable {

    final AbstractSearchListActivity activity;

    ClearSearchRunnable(AbstractSearchListActivity act) {
        activity = act;
    }

    public void run() {
        activity.adapter.changeCursor(null);
    }
}
