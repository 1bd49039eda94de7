package ru.quatavia.ui;

/**
 * Reloads the list once the search bar has been closed.
 */
class SearchResetRunnable implements Runnable {

    final SearchKeyListener searchListener;

    SearchResetRunnable(SearchKeyListener act) {
        searchListener = act;
    }

    public void run() {
        searchListener.activity.reloadList();
    }
}
