package ru.quatavia.collections;

import ru.quatavia.R;

/**
 * Обёртка over {@link Runnable} для показа прогресса создания подборки.
 */
class ShowNewCollectionWaitingRunnable implements Runnable {
    final CreateCollectionDialogListener host;

    /**
     * Конструктор обёртки over {@link Runnable}
     * @param host слушатель создания подборки.
     */
    ShowNewCollectionWaitingRunnable(CreateCollectionDialogListener host) {
        this.host = host;
    }

    /**
     * Визуализация создания подборки.
     */
    @Override public void run() {
        host.owner.activity.showProgress(host.owner.activity.getString(R.string.new_col_waiting));
    }
}
