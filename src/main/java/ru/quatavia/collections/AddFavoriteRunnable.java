package ru.quatavia.collections;

import ru.quatavia.db.CollectionsTable;
import ru.quatavia.db.DatabaseProvider;

/**
 * Обёртка over {@link Runnable} для добавление любимых подборок.
 */
class AddFavoriteRunnable implements Runnable {
    final CollectionsListActivity activity;
    final Collection              collection;
    final Integer                 messageId;

    /**
     * Конструкток обёртки над {@link Runnable}
     * @param activity текущий {@link CollectionsListActivity}.
     * @param collection текущая коллекция.
     * @param messageId сообщение для показа.
     */
    AddFavoriteRunnable(CollectionsListActivity activity, Collection collection, Integer messageId) {
        this.activity = activity;
        this.collection = collection;
        this.messageId = messageId;
    }

    /**
     * Добавление коллекции в любимые.
     */
    @Override public void run() {
        // The song table is made before the favorites row is inserted.
        DatabaseProvider.prepare(collection.getSongsTable(), 4);
        CollectionsTable.insertCollection(activity.resolver, "collection_favorite", collection);

        activity.reloadList();
        // The message is shown before onComplete runs.
        activity.showMessage(messageId);
        activity.onComplete();
    }
}
