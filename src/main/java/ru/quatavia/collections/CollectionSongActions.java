package ru.quatavia.collections;

import java.util.List;

import ru.quatavia.songs.Song;

/**
 * Слушатель событий над треками в подборке.
 */
public interface CollectionSongActions {
    /**
     * Удаление трека из подборки.
     * @param song удалённый трек.
     * @param messageId сообщение на показ.
     */
    void onSongRemoved(Song song, Integer messageId);

    /**
     * Неудачный запрос.
     * @param messageId сообщение на показ.
     */
    void onRequestFailed(Integer messageId);

    /**
     * Добавление трека в подборку.
     * @param collectionId ид подборки.
     * @param song добавленный трек.
     * @param messageId сообщение на показ.
     */
    void onSongAdded(int collectionId, Song song, Integer messageId);

    /**
     * Замена треков в подборке
     * @param collection коллекция
     * @param songs список треков 
     */
    void replaceSongs(Collection collection, List songs);
}
