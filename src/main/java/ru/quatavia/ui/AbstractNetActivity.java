/*
 * Network base activity. A DownloadManager is created in onResume and shut down in onPause.
 * handleResponse takes a job only when it returned HTTP 200 with a body and the progress dialog
 * was not cancelled. It unpacks gzip data and passes the bytes to onDataReceived. Errors in that
 * step, like failed jobs, show a network error on the UI thread.
 */
package ru.quatavia.ui;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.zip.GZIPInputStream;

import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.download.JobListener;
import ru.quatavia.utils.AppUtils;

abstract public class AbstractNetActivity extends AbstractActivity implements JobListener {

	public DownloadManager httpClient;

	/* Interfaces */

	public abstract void onDataReceived(DownloadJob job, byte[] data);

	@Override
	public boolean handleResponse(DownloadJob task) {
		boolean success = false;
		// A null job, a cancelled load, a non-200 code or a missing body returns false, and no
		// data is delivered.
		if (task != null && !cancelled && HttpURLConnection.HTTP_OK == task.responseCode && task.responseBody != null) {
			InputStream stream = null;
			InputStream in = new ByteArrayInputStream(task.responseBody);
			try {
				if (task.responseBody != null) {
					// Gzip is detected from the body's content, not from a header; any other body
					// is read as it is.
					stream = AppUtils.isGzip(task.responseBody) ? new GZIPInputStream(in) : in;
					byte[] responseBody = AppUtils.readStream(stream);
					onDataReceived(task, responseBody);
				}
			} catch (Throwable e) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				e.printStackTrace();
				runOnUiThread(new NetErrorRunnable(this, this));
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
					}
				}
			}
			// A handled failure still counts as a processed response
			success = true;
		}
		return success;
	}

	@Override
	public void onJobFailed(DownloadJob task) {
		onComplete();
		runOnUiThread(new NetErrorRunnable(this, this));
	}

	@Override
	public void onJobStarted(int feedId) {
	}

	/* Activity */

	@Override
	public void onPause() {
		super.onPause();
		if (httpClient != null) {
			httpClient.shutdown();
			// Cleared so that onResume creates a new manager.
			httpClient = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (httpClient == null) {
			httpClient = new DownloadManager();
		}
	}
}
