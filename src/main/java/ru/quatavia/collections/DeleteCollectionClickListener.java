package ru.quatavia.collections;

import android.content.DialogInterface;

/**
 * Слушатель клика удаления подборки.
 */
class DeleteCollectionClickListener implements DialogInterface.OnClickListener {
    final CollectionsListActivity activity;
    final Collection              collection;

    /**
     * Конструктор слушателя.
     * @param activity {@link CollectionsListActivity}.
     * @param collection коллекция для удаления.
     */
    DeleteCollectionClickListener(CollectionsListActivity activity, Collection collection) {
        this.activity = activity;
        this.collection = collection;
    }

    /**
     * Удаление подборки.
     */
    @Override public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is closed and the progress is shown before the delete request goes to the
        // loader.
        dialogInterface.cancel();

        activity.runOnUiThread(new DeleteCollectionWaitingTask(this));

        activity.loader.deleteCollection(collection.collectionId, collection.name);
    }
}
