/*
 * Drives paging on the artist screen in two steps. Reaching the bottom of the list only marks a
 * request, and the page load starts once scrolling stops.
 */
package ru.quatavia.artists;

import android.widget.AbsListView;

import ru.quatavia.R;

class ArtistScrollListener implements AbsListView.OnScrollListener {

    final ArtistActivity activity;

    ArtistScrollListener(final ArtistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
        // The bottom is reached when the first visible row plus the visible count equals the
        // total. For example, rows 10 to 14 visible out of 15 gives 10 + 5 = 15. No request is
        // made while one is pending or when the artist has no more pages.
        if (totalItemCount != 0
            && firstVisibleItem + visibleItemCount == totalItemCount
            && !activity.loadMoreRequested && activity.artist.hasMorePages()) {
            activity.loadMoreRequested = true;
        }
    }

    @Override
    public void onScrollStateChanged(final AbsListView view, final int scrollState) {
        // loadingMore blocks a second load while one is running, and the view check ignores other
        // lists. Both flags are cleared in ArtistActivity.onPageLoaded.
        if (activity.loadMoreRequested && !activity.loadingMore
            && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
            && view.equals(activity.listView)) {
            activity.loadingMore = true;
            StringBuffer buffer = new StringBuffer();
            buffer.append(activity.getString(R.string.wait_loading)).append(" ").append(
                    activity.getString(R.string.downloading_songs_list));
            activity.showProgress(buffer.toString());
            activity.artist.loadPage();
        }
    }

}
