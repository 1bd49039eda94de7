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
     * Событие создания новой подборки треков
     * @param name имя новой подборки
     * @param description описание новой подборки
     * @param messageId сообщение для показа
     */
    void createCollection(String name, String description, Integer messageId);

    /**
     * Событие переименования подборки
     * @param name имя подборки
     * @param messageId сообщение для показа  
     */
    void renameCollection(String name, Integer messageId);

    /**
     * Событие удаления подборки.
     * @param messageId сообщение для показа
     */
    void removeCollection(Integer messageId);

    /**
     * Событие обновления подборки.
     * @param collection обновлённая подборка
     * @param messageId сообщение для показа
     */
    void updateCollection(Collection collection, Integer messageId);
}
