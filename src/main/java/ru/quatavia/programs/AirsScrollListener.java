/*
 * Requests the next page of airs in two steps. onScroll raises a flag once the last row is visible
 * and more pages exist. onScrollStateChanged starts the load only after scrolling has stopped,
 * marks the activity as loading and shows a progress message.
 */
package ru.quatavia.programs;

import android.widget.AbsListView;

import ru.quatavia.R;

class AirsScrollListener implements AbsListView.OnScrollListener {

    final ProgramActivity activity;

    AirsScrollListener(ProgramActivity pActivity) {
        this.activity = pActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        boolean end = firstVisibleItem + visibleItemCount == totalItemCount;
        if (totalItemCount != 0 && end && !activity.moreAirsRequested) {
            if (activity.program.hasMorePages()) {
                activity.moreAirsRequested = true;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Both activity flags prevent a second load from starting while one is pending, and the
        // view check restricts this to the activity's own list.
        if (activity.moreAirsRequested && !activity.loadingAirs && scrollState == SCROLL_STATE_IDLE && view.equals(activity.listView)) {
            activity.loadingAirs = true;

            StringBuffer sb = new StringBuffer();
            sb.append(activity.getString(R.string.wait_loading));
            sb.append(" ");
            sb.append(activity.getString(R.string.downloading_airs_list));

            activity.showProgress(sb.toString());

            activity.program.loadPage();
        }
    }

}
