/*
 * Opens the new-collection input dialog on click. It wires the same EditText into both the dialog
 * and a CreateCollectionDialogListener, so the create button reads the typed text; cancel uses the
 * shared DialogUtils listener.
 */
package ru.quatavia.collections;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import ru.quatavia.R;
import ru.quatavia.utils.DialogUtils;

class NewCollectionClickListener implements View.OnClickListener {
  final CollectionsListActivity activity;

  NewCollectionClickListener(CollectionsListActivity activity) {
    this.activity = activity;
  }

  public void onClick(View view) {
    // A fresh field is made on each click, so no text carries over between dialogs.
    EditText input = new EditText(this.activity.ownerContext);

    DialogInterface.OnClickListener createListener = new CreateCollectionDialogListener(this, input);
    DialogUtils.showInputDialog(this.activity.ownerContext, input, R.string.create_new_collection, R.string.input_name, R.string.create, R.string.cancel, createListener, DialogUtils.cancelListener);
  }
}
