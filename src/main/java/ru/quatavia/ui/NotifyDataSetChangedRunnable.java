/*
 * Runnable that tells the list activity's adapter its data changed, so the list redraws.
 */
package ru.quatavia.ui;

class NotifyDataSetChangedRunnable implements Runnable {

    final AbstractListActivity activity;

    NotifyDataSetChangedRunnable(AbstractListActivity act) {
        activity = act;
    }

    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
