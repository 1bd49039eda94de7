/*
 * Drives paged loading in two steps. onScroll only raises the activity's refreshing flag, and only
 * once the last row is visible, no refresh is pending, the search bar is hidden and more pages
 * exist. onScrollStateChanged starts the load when scrolling stops: it marks loading, shows
 * progress and asks songsList for the next page.
 */
package ru.quatavia.songs;

import android.widget.AbsListView;

import ru.quatavia.R;

class SongsListScrollListener implements AbsListView.OnScrollListener {
	final SongsListActivity activity;

	SongsListScrollListener(SongsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (totalItemCount == 0) {
			return;
		}
		// With rows 10 to 14 visible out of 15, 10 plus 5 equals 15, so the end is reached.
		boolean endReached = firstVisibleItem + visibleItemCount == totalItemCount;
		boolean isRefreshable = endReached
		        && !activity.refreshing
		        && !activity.searchBarVisible
		        && activity.songsList.hasMorePages();
		if (isRefreshable) {
			activity.refreshing = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.refreshing && !activity.loading && scrollState == SCROLL_STATE_IDLE) {
			if (view.equals(activity.listView)) {
				activity.loading = true;
				StringBuffer message = new StringBuffer();
				message.append(activity.getString(R.string.wait_loading)).append(" ").append(
				        activity.getString(R.string.downloading_songs_list));
				activity.showProgress(message.toString());
				activity.songsList.loadPage();
			}
		}
	}
}
