package ru.quatavia.collections;

import ru.quatavia.R;

/**
 * Обёртка over {@link Runnable} для показа прогресса удаления отмеченных треков.
 */
class DeleteSongWaitingRunnable implements Runnable {
    final DeleteSongDialogListener host;

    /**
     * Конструктор обёртки над {@link Runnable}
     * @param host слушатель удаления треков.
     */
    DeleteSongWaitingRunnable(DeleteSongDialogListener host) {
        this.host = host;
    }

    /**
     * Показываем прогресс удаления треков.
     */
    @Override public void run() {
        // Reads the activity through host when run, so host.activity must be set by then.
        host.activity.showProgress(host.activity.getString(R.string.del_song_waiting));
    }
}
