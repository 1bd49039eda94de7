/*
 * Shows a toast for a string resource id in the collection activity's host context, as a Runnable
 * to post to the UI thread.
 */
package ru.quatavia.collections;

import ru.quatavia.utils.DialogUtils;

class ShowSongMessageRunnable implements Runnable {
  final CollectionActivity activity;
  final Integer messageId;

  ShowSongMessageRunnable(CollectionActivity activity, Integer aMessage) {
    this.activity = activity;
    this.messageId = aMessage;
  }

  public void run() {
    DialogUtils.showToast(this.activity.hostContext, this.messageId.intValue());
  }
}
