/*
 * Handles the create button of the new-collection dialog. It trims the typed title and rejects an
 * empty or already used name with a toast. Otherwise it cancels the dialog, posts the waiting
 * progress to the UI thread and asks the activity's loader to create the collection on the server.
 */
package ru.quatavia.collections;

import android.content.DialogInterface;
import android.widget.EditText;

import ru.quatavia.R;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.utils.DialogUtils;

class CreateCollectionDialogListener implements DialogInterface.OnClickListener {
  final NewCollectionClickListener owner;
  final EditText input;

  CreateCollectionDialogListener(NewCollectionClickListener owner, EditText input) {
    this.owner = owner;
    this.input = input;
  }

  public void onClick(DialogInterface dialog, int which) {
    String title = this.input.getText().toString().trim();
    // Duplicates are checked only against the local collection_favorite table, using the trimmed
    // title.
    if (title.length() == 0) {
      DialogUtils.showToast(this.owner.activity.ownerContext, R.string.empty_input_text);
    } else if (CollectionsTable.hasCollection(
        this.owner.activity.resolver, "collection_favorite", title)) {
      DialogUtils.showToast(this.owner.activity.ownerContext, R.string.name_is_already_in_use);
    } else {
      dialog.cancel();
      this.owner.activity.runOnUiThread(new ShowNewCollectionWaitingRunnable(this));
      this.owner.activity.loader.newCollection(title);
    }
  }
}
