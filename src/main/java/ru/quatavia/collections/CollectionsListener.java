package ru.quatavia.collections;

import java.util.List;

/**
 * Слушатель событий над подборками треков.
 */
public interface CollectionsListener {
    /**
     * Событие загрузки подборок.
     * @param collections список подборок.
     */
    void onCollectionsLoaded(List collections);

    /**
     * Событие переименования подборки
     * @param oldName прежнее имя подборки
     * @param newName новое имя подборки
     * @param messageId сообщение для показа
     */
    void onCollectionRenamed(String oldName, String newName, Integer messageId);

    /**
     * Событие удаления подборки.
     * @param name имя подборки
     * @param messageId сообщение для показа  
     */
    void onCollectionDeleted(String name, Integer messageId);

    /**
     * Событие неудачного запроса.
     * @param messageId сообщение для показа
     */
    void onRequestFailed(Integer messageId);

    /**
     * Событие создания новой подборки треков
     * @param collection новая подборка
     * @param messageId сообщение для показа
     */
    void onCollectionCreated(Collection collection, Integer messageId);
}
