/*
 * Drives paging of the chart artists list. Reaching the bottom marks a request, and the next page
 * loads once scrolling stops.
 */
package ru.quatavia.artists;

import android.widget.AbsListView;

import ru.quatavia.R;

class ArtistsListScrollListener implements AbsListView.OnScrollListener {

    final ArtistsListActivity activity;

    ArtistsListScrollListener(final ArtistsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // This works like the artist screen's scroll listener, with one more rule: no page is
        // requested while the search bar is visible, because the list then shows search results.
        if (totalItemCount != 0
            && firstVisibleItem + visibleItemCount == totalItemCount
            && !activity.loadMoreRequested && !activity.searchBarVisible
            && activity.artistsLoader.hasMorePages()) {
            activity.loadMoreRequested = true;
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // loadingMore blocks overlapping loads. ArtistsListActivity.onPageLoaded clears both
        // flags, so a failed load that never calls it leaves paging blocked.
        if (activity.loadMoreRequested && !activity.loadingMore
            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            && view.equals(activity.listView)) {
            activity.loadingMore = true;
            StringBuffer buffer = new StringBuffer();
            buffer.append(activity.getString(R.string.wait_loading)).append(" ").append(
                    activity.getString(R.string.downloading_artists_list));
            activity.showProgress(buffer.toString());
            activity.artistsLoader.loadPage();
        }
    }
}
