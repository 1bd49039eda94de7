/*
 * Runnable that shows the activity's progress indicator with the delete-collection waiting text;
 * it reaches the activity through the click listener that owns it.
 */
package ru.quatavia.collections;

import ru.quatavia.R;

class DeleteCollectionWaitingTask implements Runnable {
  final DeleteCollectionClickListener outer;

  DeleteCollectionWaitingTask(DeleteCollectionClickListener deleteCollectionClickListener) {
    outer = deleteCollectionClickListener;
  }

  public void run() {
    this.outer.activity.showProgress(this.outer.activity.getString(R.string.del_col_waiting));
  }
}
