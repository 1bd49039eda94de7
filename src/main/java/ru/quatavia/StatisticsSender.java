/*
 * Sends device statistics to a server at most once every three hours. sendStatistics checks the
 * last send time kept in the "statistics" preferences, collects six strings and submits them to a
 * DownloadManager with this object as JobListener. The manager calls back into createJob, which
 * builds a multipart form job from those strings. It then calls handleResponse, which unpacks gzip
 * if needed, parses and logs the JSON, and records the send time. getInstance keeps one shared
 * instance.
 */
package ru.quatavia;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import ru.quatavia.download.DownloadJob;
import ru.quatavia.download.DownloadManager;
import ru.quatavia.download.JobListener;
import ru.quatavia.settings.AuthManager;
import ru.quatavia.utils.AppUtils;
import ru.quatavia.utils.InstallationId;
import ru.quatavia.utils.JsonParser;

public class StatisticsSender implements JobListener {

	private static final int ID_SEND_STAT = 1001;

	private final Activity activity;
	private static StatisticsSender instance;

	private DownloadManager sender;

	private SharedPreferences prefs;

	/**
	 * The first caller's Activity is kept for the life of the shared instance, and later arguments
	 * are ignored.
	 */
	public static StatisticsSender getInstance(Activity activity) {
		if (instance == null) {
			instance = new StatisticsSender(activity);
		}
		return instance;
	}

	public StatisticsSender(Activity activity) {
		this.activity = activity;
		if (sender == null) {
			sender = new DownloadManager();
		}
		prefs = activity.getSharedPreferences("statistics", Context.MODE_PRIVATE);
	}

	/**
	 * Encodes with the platform default charset.
	 */
	private byte[] toBytes(String str) {
		return str.getBytes();
	}

	/**
	 * key must be a String array of at least six entries in the order device, os, resolution,
	 * login, id, additional, matching the form field names. Each entry becomes a text/plain part.
	 * The key is stored on the job, and this object is its listener.
	 */
	private DownloadJob buildRequest(Object key) {
		StringBuilder url = new StringBuilder("http://www.radio.example/yabloko");
		url.append("/start");
		Log.d("*** send Statistics", "url=" + url);

		String[] params = (String[]) key;

		byte[][] vals = new byte[][] { toBytes(params[0]), toBytes(params[1]), toBytes(params[2]),
				toBytes(params[3]), toBytes(params[4]), toBytes(params[5]) };
		String[] contentTypes = new String[] { "text/plain", "text/plain", "text/plain", "text/plain", "text/plain",
				"text/plain" };
		byte[] form = DownloadManager.buildMultipart(new String[] { "device", "os", "resolution", "login",
				"id", "additional" }, contentTypes, vals);

		DownloadJob job = new DownloadJob(ID_SEND_STAT, url.toString(), 1,
				form, this, key, 5000L);
		return job;
	}

	@Override
	public DownloadJob createJob(int type, Object key) {
		DownloadJob job = null;

		switch (ID_SEND_STAT) {
			case ID_SEND_STAT:
				job = buildRequest(key);
				break;
		}

		return job;
	}

	@Override
	public void onJobStarted(int jobType) {

	}

	/**
	 * Returns the stored send time, or 0 when none is stored. If prefs is null, it reloads them
	 * and returns -1 for this call.
	 */
	private long getLastSentTime() {
		long time = -1;
		if (prefs != null) {
			time = prefs.getLong("time", 0);
		} else {
			prefs = activity.getSharedPreferences("statistics", Context.MODE_PRIVATE);
		}
		return time;
	}

	private void saveSentTime() {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putLong("time", System.currentTimeMillis());
			edit.commit();
		} else {
			prefs = activity.getSharedPreferences("statistics", Context.MODE_PRIVATE);
		}
	}

	/**
	 * Due once more than 10,800,000 ms (3 h) have passed since the stored time. With no stored
	 * time (0), a send is due at once.
	 */
	public boolean isSendDue() {
		return getLastSentTime() + 3 * 60 * 60 * 1000 < System.currentTimeMillis();
	}

	@Override
	public boolean handleResponse(DownloadJob job) {
		boolean handled = false;
		switch (job.type) {
			case ID_SEND_STAT:
				try {
					byte[] body = job.responseBody;
					// A gzip-compressed body is inflated before it reaches the JSON parser.
					if (AppUtils.isGzip(body)) {
						body = AppUtils.readStream(new GZIPInputStream(new ByteArrayInputStream(body)));
					}
					JSONObject json = new JsonParser().parse(body);
					Log.d("Statistics", json.toString());

					if (json.has("Message")) {
						json.getString("Message").equals("Done");
					}
					if (json.has("Error")) {
					}

				} catch (JSONException | IOException e) {
					e.printStackTrace();
				}
				saveSentTime();
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public void onJobFailed(DownloadJob job) {

	}

	/**
	 * Nothing is built unless a send is due. A missing login is sent as an empty string. The
	 * resolution is the default display's width and height, such as "720x1280".
	 */
	public void sendStatistics() {
		if (isSendDue()) {
			String login = AuthManager.getInstance().getLogin();
			if (login == null) {
				login = "";
			}
			String os = new StringBuffer().append("Android ").append(Build.VERSION.RELEASE).
					append(" (").append(String.valueOf(Build.VERSION.SDK_INT)).append(")").toString();
			String device = new StringBuffer().append(Build.BRAND).append(" ").append(Build.DEVICE).toString();
			Display dis = activity.getWindowManager().getDefaultDisplay();
			String resolution = new StringBuffer().append(dis.getWidth()).append("x").append(dis.getHeight()).toString();
			String id = InstallationId.getInstallationId(activity);
			String additional = AppUtils.getNetworkType(activity);
			String[] params = new String[] { device, os, resolution, login, id, additional };
			// The params array is the job key that createJob later receives and casts back to
			// String[].
			sender.submitWithTag(this, ID_SEND_STAT, params);
		}
	}

}
