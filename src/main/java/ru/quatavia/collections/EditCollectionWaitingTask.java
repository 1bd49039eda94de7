/*
 * Runnable that shows the progress indicator with the rename waiting text, reached through the
 * activity of the owning click listener.
 */
package ru.quatavia.collections;

import ru.quatavia.R;

class EditCollectionWaitingTask implements Runnable {
  final RenameCollectionClickListener outer;

  EditCollectionWaitingTask(RenameCollectionClickListener onClickListener) {
    outer = onClickListener;
  }

  public void run() {
    this.outer.activity.showProgress(this.outer.activity.getString(R.string.edit_col_waiting));
  }
}
