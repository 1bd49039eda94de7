package ru.quatavia.collections;

import ru.quatavia.utils.DialogUtils;

/**
 * Обёртка over {@link Runnable} для показа сообщений при создании подборки.
 */
class ShowMessageRunnable implements Runnable {
    final CollectionsListActivity activity;
    final Integer                 messageId;

    /**
     * Констуктор обертки.
     * @param activity текущий {@link CollectionsListActivity}.
     * @param messageId ид сообщение для показа.
     */
    ShowMessageRunnable(CollectionsListActivity activity, Integer messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    /**
     * Метод-обёртка показа тостов.
     */
    @Override public void run() {
        // messageId is unboxed here, so a null id throws NullPointerException.
        DialogUtils.showToast(activity.ownerContext, messageId.intValue());
    }
}
