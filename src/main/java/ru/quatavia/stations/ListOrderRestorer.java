/*
 * Reloads the station list in the activity's current sort order after Back closes the search bar.
 */
package ru.quatavia.stations;

class ListOrderRestorer implements Runnable {
    
    final SearchKeyListener listener;
    
    ListOrderRestorer(SearchKeyListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.activity.showOrder(listener.activity.order);
    }
    
}
