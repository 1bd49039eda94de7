/*
 * Handles the confirm button of the rename dialog. It reads the trimmed name and rejects an empty
 * name or one already used in "collection_favorite", showing a toast. Otherwise it closes the
 * dialog, shows the waiting state and asks the loader to rename the collection.
 */
package ru.quatavia.collections;

import android.content.DialogInterface;
import android.widget.EditText;

import ru.quatavia.R;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.utils.DialogUtils;

/**
 * Слушатель переименования подборки.
 */
class RenameCollectionClickListener implements DialogInterface.OnClickListener {
    final CollectionsListActivity activity;
    final EditText                nameInput;
    final Collection              collection;

    /**
     * Конструктор слушателя.
     * @param activity текущий {@link CollectionsListActivity}.
     * @param nameInput поле ввода имени.
     * @param collection коллеция для переименования.
     */
    RenameCollectionClickListener(CollectionsListActivity activity, EditText nameInput, Collection collection) {
        this.activity = activity;
        this.nameInput = nameInput;
        this.collection = collection;
    }

    /**
     * Переименование подборки.
     */
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        // Trimming means input made only of spaces counts as empty. "  Road " becomes "Road".
        String newName = nameInput.getText().toString().trim();

        if (newName.length() == 0)
            DialogUtils.showToast(activity.ownerContext, R.string.empty_input_text);
        else if (CollectionsTable.hasCollection(activity.resolver, "collection_favorite", newName))
            DialogUtils.showToast(activity.ownerContext, R.string.name_is_already_in_use);
        else {
            // The dialog is cancelled only after the name passes both checks. The waiting task
            // goes to the UI thread before the loader request with the id, old name and new name.
            dialogInterface.cancel();

            activity.runOnUiThread(new EditCollectionWaitingTask(this));
            activity.loader.editCollection(collection.collectionId, collection.name, newName);
        }
    }
}
