package ru.quatavia.collections;

import ru.quatavia.utils.DialogUtils;

class ShowMessageRunnable2 implements Runnable {
  final CollectionActivity activity;
  final Integer messageId;

  ShowMessageRunnable2(CollectionActivity activity, Integer aMessage) {
    this.activity = activity;
    this.messageId = aMessage;
  }

  public void run() {
    DialogUtils.showToast(this.activity.hostContext, this.messageId.intValue());
  }
}
