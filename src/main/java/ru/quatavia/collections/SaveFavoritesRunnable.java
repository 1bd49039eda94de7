package ru.quatavia.collections;

import java.util.Iterator;
import java.util.List;

import ru.quatavia.db.CollectionsTable;
import ru.quatavia.db.DatabaseProvider;

/**
 * Обёртка over {@link Runnable} для сохранения любимых подборок.
 */
class SaveFavoritesRunnable implements Runnable {
    final CollectionsListActivity activity;
    final List                    collections;
    final CollectionSongActions   listener;

    /**
     * Конструктор обёртки over {@link Runnable}
     * @param activity текущий {@link CollectionsListActivity}.
     * @param collections список любимых подборок.
     * @param listener слушатель событий над треками в подборке.
     */
    SaveFavoritesRunnable(CollectionsListActivity activity, List collections, CollectionSongActions listener) {
        this.activity = activity;
        this.collections = collections;
        this.listener = listener;
    }

    /**
     * Сохраняем в базу любимые подборки.
     */
    @Override public void run() {
        // Clearing before inserting replaces the whole favorites table. An empty list leaves it
        // empty.
        CollectionsTable.clearCollections(activity.resolver, "collection_favorite");
        CollectionsTable.insertCollections(activity.resolver, "collection_favorite", collections);

        synchronized (activity.lock) {
            // loadState is reset and incremented under activity.lock. It counts the collections
            // whose refresh has started.
            activity.loadState = 0;
        }

        Iterator i = collections.iterator();
        while (i.hasNext()) {
            synchronized (activity.lock) {
                activity.loadState++;
            }

            Collection collection = (Collection) i.next();
            // The collection's song table is made before its refresh.
            DatabaseProvider.prepare(collection.getSongsTable(), 4);

            // The listener is attached before refresh so refresh results reach it.
            collection.setListener(listener);
            collection.refresh();
        }

        activity.reloadList();
        // With no collections no song load ends the progress, so it ends here.
        if (collections.isEmpty()) activity.onComplete();
    }
}
