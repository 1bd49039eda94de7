package ru.quatavia.collections;

import java.util.List;

import ru.quatavia.songs.Song;

/**
 * Слушатель событий над треками в подборке.
 */
public interface CollectionSongActions {
    /**
     * Воспроизведение трека.
     * @param song текущий трек.
     * @param messageId сообщение на показ.
     */
    void playSong(Song song, Integer messageId);

    /**
     * Удаление треков из подборки.
     * @param messageId сообщение на показ.
     */
    void removeCollection(Integer messageId);

    /**
     * Добавление треков в подборку в позицию.
     * @param position позиция вставки.
     * @param song добавляемый трек.
     * @param messageId сообщение на показ.
     */
    void addSongAt(int position, Song song, Integer messageId);

    /**
     * Замена треков в подборке
     * @param collection коллекция
     * @param songs список треков 
     */
    void replaceSongs(Collection collection, List songs);
}
