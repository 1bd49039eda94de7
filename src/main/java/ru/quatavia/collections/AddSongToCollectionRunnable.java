package ru.quatavia.collections;

import ru.quatavia.db.ChartSongsTable;
import ru.quatavia.db.CollectionsTable;
import ru.quatavia.songs.Song;

/**
 * Обёртка over {@link Runnable} для добавления трека в коллекцию.
 */
class AddSongToCollectionRunnable implements Runnable {
    final CollectionsListActivity activity;
    final int                     collectionId;
    final Song                    song;
    final Integer                 messageId;

    /**
     * Конструктор обёртки.
     * @param activity текущий {@link CollectionsListActivity}.
     * @param collectionId ид подборки.
     * @param song добавляемый трек.
     * @param messageId сообщение для показа.
     */
    AddSongToCollectionRunnable(CollectionsListActivity activity, int collectionId, Song song, Integer messageId) {
        this.activity = activity;
        this.collectionId = collectionId;
        this.song = song;
        this.messageId = messageId;
    }

    /**
     * Добавляет трек в подборку.
     */
    @Override public void run() {
        // получаем коллекцию
        Collection collection = CollectionsTable.getCollection(activity.resolver, "collection_favorite", collectionId);

        // добавляем трек в подборку
        ChartSongsTable.insertChartSong(activity.resolver, collection.getSongsTable(), song);

        // сохраняем количество треков
        CollectionsTable.setCollectionCount(
            activity.resolver,
            "collection_favorite",
            ChartSongsTable.countChartSongs(activity.resolver, collection.getSongsTable()),
            collection.getCollectionId());

        // By now the song is inserted and the stored count includes it. finish() runs last and
        // closes the picking screen after the message is shown.
        activity.reloadList();
        activity.showMessage(messageId);
        activity.onComplete();
        activity.finish();
    }
}
