/*
 * List base activity. A failed load or an unchanged revision ends the load through onComplete,
 * refresh notifies the adapter on the UI thread, and onDestroy closes the adapter's cursor if it
 * is still open.
 */
package ru.quatavia.ui;

import android.widget.ListView;

import ru.quatavia.DensityTables;
import ru.quatavia.model.DataListener;

abstract public class AbstractListActivity extends AbstractActivity implements DensityTables,
		DataListener {

	public BaseCursorAdapter adapter;
	public ListView listView;

	/* DataListener */

	@Override
	public void onLoadFailed() {
		onComplete();
	}

	@Override
	public void onRevisionUnchanged() {
		onComplete();
	}

	public void refresh() {
		this.runOnUiThread(new NotifyDataSetChangedRunnable(this));
	}

	public void reloadList() {
		adapter.refresh();
		// The new cursor from adapter.refresh is handed to the activity so it follows the activity
		// lifecycle.
		startManagingCursor(adapter.getCursor());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each check guards a different case: no adapter, no cursor, or a cursor that is already
		// closed.
		if (adapter != null && adapter.getCursor() != null && !adapter.getCursor().isClosed()) {
			adapter.getCursor().close();
		}
	}
}
