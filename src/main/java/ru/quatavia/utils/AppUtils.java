/*
 * Static helpers for UTC date parsing and formatting, URL percent-encoding, reading streams and
 * app-private files, gzip detection, screen-size checks and a network label. Each date helper gets
 * a fresh UTC formatter from createUtcFormat. Parsing failures fall back to an empty string or 0
 * instead of throwing, and isSameDay and isSameDayAsNow inherit that behaviour through parseTime.
 */
package ru.quatavia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import ru.quatavia.R;

public class AppUtils {

	/**
	 * Gives '0'-'9' for digits below 10 and lowercase letters above, so d=11, r=16 yields 'b'; a
	 * digit outside 0..r-1 or a radix outside 2..36 yields the zero char.
	 */
	private static char digitChar(int d, int r) {
		char c = 0;
		if (d >= r || d < 0)
			return c;
		if (r >= 2 && r <= 36) {
			if (d < 10)
				c = (char)(d + 0x30);
			else
				c = (char)((d + 0x61) - 10);
		}
		return c;
	}
	/**
	 * UTF-8 bytes go through percentEncode, so "é" (bytes C3 A9) becomes "%C3%A9"; a null name
	 * gives an empty string.
	 */
	public static String urlEncode(String name) {
		String encodedString = "";
		try {
			encodedString = name == null ? "" : new String(percentEncode(name.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedString;
	}
 
	public static String formatDay(long ms) {
		SimpleDateFormat format = createUtcFormat();
		format.applyPattern("yyyyMMdd");
		return format.format(new Date(ms));		
	}

	/**
	 * DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the minus one, so days_of_week must hold seven
	 * names starting with Sunday; MONTH is zero-based, so months needs twelve names starting with
	 * January. A parse failure leaves the result empty.
	 */
	public static String formatDayMonth(String dayTime, Context context) {
		String date = "";
		try {
			SimpleDateFormat format = createUtcFormat();
			format.applyPattern("yyyy-MM-dd HH:mm:ss");
			Date d = format.parse(dayTime);
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			cal.setTime(d);
			String[] daysOfWeek = context.getResources().getStringArray(R.array.days_of_week);
			String[] months = context.getResources().getStringArray(R.array.months);
			date = new StringBuffer()
				.append(daysOfWeek[cal.get(Calendar.DAY_OF_WEEK) - 1])
				.append(", ")
				.append(cal.get(Calendar.DAY_OF_MONTH))
				.append(" ")
				.append(months[cal.get(Calendar.MONTH)])
				.toString();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Parses and prints in the same UTC zone, so the string's own hours and minutes come back
	 * unchanged: "... 14:05:30" gives "14:05".
	 */
	public static String formatTime(String dayTime) {
		String time = "";
		try {
			SimpleDateFormat format = createUtcFormat();
			format.applyPattern("yyyy-MM-dd HH:mm:ss");
			Date d = format.parse(dayTime);
			format.applyPattern("HH:mm");
			time = format.format(d);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return time;
	}

	/**
	 * Returns 0 on a parse failure, which callers cannot tell apart from the epoch itself.
	 */
	public static long parseTime(String pattern, String time) {
		long millis = 0;

		try {
			SimpleDateFormat format = createUtcFormat();
			format.applyPattern(pattern);
			Date d = format.parse(time);
			millis = d.getTime(); 
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (StringIndexOutOfBoundsException e) {
			e.printStackTrace();
		}

		return millis;
	}

	/**
	 * Year and day-of-year must both match, since the day-of-year alone repeats every year; an
	 * unparseable time is compared as the epoch day.
	 */
	public static boolean isSameDayAsNow(String time) {
		long ms = parseTime("yyyy-MM-dd HH:mm:ss", time);
		Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal1.setTimeInMillis(ms);

		Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		return (
				cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)); 
	}

	public static boolean isSameDay(long day, String time) {
		Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal1.setTimeInMillis(day);
		cal2.setTimeInMillis(parseTime("yyyy-MM-dd HH:mm:ss", time));
		return (
				cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
				cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)); 
	}

	/**
	 * Takes characters 11 to 15, the "HH:mm" of a "yyyy-MM-dd HH:mm:ss" string, without parsing,
	 * so a string shorter than 16 characters throws StringIndexOutOfBoundsException.
	 */
	public static String formatTimeRange(String start, String end) {
		return new StringBuffer()
			.append(start.substring(11, 16))
			.append(" - ")
			.append(end.substring(11, 16))
			.toString();
	}

	/**
	 * Indexed by unsigned byte value; true marks the bytes that are copied through unencoded.
	 */
	final static boolean[] safeChars = new boolean[256];
	static
	{
		for (int i = 'a'; i <= 'z'; i++)
			safeChars[i] = true;
		for (int i = 'A'; i <= 'Z'; i++)
			safeChars[i] = true;
		for (int i = '0'; i <= '9'; i++)
			safeChars[i] = true;
		safeChars['-'] = true;
		safeChars['_'] = true;
		safeChars['.'] = true;
		safeChars['*'] = true;
		safeChars[' '] = true;
	}

	/**
	 * Every other byte becomes '%' plus two uppercase hex digits; a null array returns null.
	 */
	public static byte[ ] percentEncode(byte[ ] bytes)
	// percent-encodes bytes for use in URLs; spaces become '+'
	{
		if(bytes==null)
			return null;

		boolean[] doNotEncode = safeChars;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(32);
		byte c;
		for (int i = 0; i < bytes.length; i++)
		{
			c = bytes[i];
			// Java bytes are signed, so adding 256 maps, say, -61 to 195 and keeps the table index
			// within 0..255.
			int cInt = c < 0 ? c+256 : c;
			if (doNotEncode[cInt])
			{
				if (cInt == 32) c = (byte)'+';
				buffer.write(c);
			}
			else
			{
				buffer.write((byte)'%');
				// 195 splits into 12 and 3, which digitChar turns into "c3" and toUpperCase into
				// "C3".
				char hex1 = Character.toUpperCase(AppUtils.digitChar((cInt >> 4) & 0x0F, 16));
				char hex2 = Character.toUpperCase(AppUtils.digitChar(cInt & 0x0F, 16));
				buffer.write((byte)hex1);
				buffer.write((byte)hex2);
			}
		}
		return buffer.toByteArray();
	}

	/**
	 * Screen size values are ordered, so both large and extra-large screens count.
	 */
	public static boolean isLargeScreen(Context ctx) {
		return (((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE));
	}

	public static void forcePortraitIfSmall(Activity activity) {
		if (!isLargeScreen(activity)) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Reads in 1024-byte chunks until read returns -1. The stream is left open for the caller, and
	 * a null stream returns null rather than an empty array.
	 */
	public static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = null; 
		if (in != null) {
			byte[] tmpBuff = new byte[1024];
			int tmpLen = 0;
			bytes = new ByteArrayOutputStream();
			try {
				while ((tmpLen = in.read(tmpBuff)) != -1) {
					if (tmpLen > 0) {
						bytes.write(tmpBuff, 0, tmpLen);
					}
				}
			} finally {
				if (bytes != null) {
					bytes.close();
				}
			}
		}
		return bytes != null ? bytes.toByteArray() : null;
	}

	/**
	 * Callers must apply a pattern before use; a new instance per call keeps SimpleDateFormat's
	 * mutable state unshared.
	 */
	public static SimpleDateFormat createUtcFormat() {
		SimpleDateFormat format = new SimpleDateFormat();
		TimeZone utc = TimeZone.getTimeZone("UTC");
		utc.setRawOffset(0);
		format.setTimeZone(utc);
		return format;
	}

	/**
	 * Bytes are masked with 0xFF before being compared with the gzip magic 0x1F 0x8B; arrays of
	 * two bytes or fewer never match.
	 */
	public static boolean isGzip(byte[] response) {
		boolean gzip = response != null && response.length > 2 
			&& (response[0] & 0xFF) == 0x1F
			&& (response[1] & 0xFF) == 0x8B;
		return gzip;
	}

	/**
	 * Context.getDir creates dirRoot if needed, but mkdir makes only the last level and its result
	 * is just logged. The path, ending in a separator, is therefore returned even if creation
	 * failed; a null context gives null.
	 */
	public static String getOrCreateDir(Context ctx, String dirRoot, String dirName) {
		String dirPath = null;
		if (ctx != null) {
			File dir = ctx.getDir(dirRoot, Context.MODE_PRIVATE); 
			dirPath = new StringBuilder(dir.getAbsolutePath())
				.append(File.separatorChar)
				.append(dirName)
				.append(File.separatorChar).toString();
			Log.d("***", "update: dir: " + dirPath);
			File player = new File(dirPath);
			if (!player.exists()) {
				boolean mkdir = player.mkdir();
				Log.d("***", "update: mkdir: " + mkdir);
			}
		}
		return dirPath;
	}

	/**
	 * Returns null if the file is missing or reading fails, and closes the stream it opened.
	 */
	public static byte[] readFile(String dir, String name) {
		InputStream in = null;
		File file = null;
		byte[] response = null;
		file = new File(new StringBuilder(dir)
				.append(File.separatorChar).append(name)
				.toString());
		if (file.exists()) {
			try {
				in = new FileInputStream(file);
				response = AppUtils.readStream(in);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				response = null;
			} catch (IOException e) {
				e.printStackTrace();
				response = null;
			} finally {
				if (in != null) {
					try { in.close(); } catch (Exception e) {}
				}
			}
		}
		return response;
	}

	/**
	 * Index 0 is for 1 and numbers ending in 1 except 11 (21, 111), index 1 for 2 to 4 only, and
	 * index 2 for 0, 11 and the rest, such as 5 or 23. A negative n returns an empty string.
	 */
	public static String pluralForm(String[] forms, int n) {
		int idx = -1;
		if (n == 1 || (n != 11 && (n %10) == 1)) {
			idx = 0;
		} else if ((n > 1 && n < 5)) {
			idx = 1;
		} else if (n >= 0) {
			idx = 2;	
		}

		return idx >= 0 ? forms[idx] : "";
	}

	/**
	 * Yields "NONET" with no active network, "WiFi", "WWAN / <radio type>" for mobile, or
	 * "UNKNOWN" for other types or when the query throws.
	 */
	public static String getNetworkType(Context context) {
		String sType = "UNKNOWN";

		try {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ninfo = cm.getActiveNetworkInfo();

			if (ninfo == null) {
				sType = "NONET";
			} else {
				int netType = ninfo.getType();
				int netSubtype = ninfo.getSubtype();

				switch (netType) {
					case ConnectivityManager.TYPE_WIFI:
						{
							sType = "WiFi";
							break;
						}
					case ConnectivityManager.TYPE_MOBILE:
						{
							sType = "WWAN";
							switch (netSubtype) {
								case TelephonyManager.NETWORK_TYPE_GPRS:
									sType += " / GPRS";
									break;
								case TelephonyManager.NETWORK_TYPE_EDGE:
									sType += " / EDGE";
									break;
								case TelephonyManager.NETWORK_TYPE_UMTS:
									sType += " / UMTS";
									break;
								case TelephonyManager.NETWORK_TYPE_HSDPA:
									sType += " / HSDPA";
									break;
								case TelephonyManager.NETWORK_TYPE_HSUPA:
									sType += " / HSUPA";
									break;
								case TelephonyManager.NETWORK_TYPE_HSPA:
									sType += " / HSPA";
									break;
								case TelephonyManager.NETWORK_TYPE_HSPAP:
									sType += " / HSPAP";
									break;
								case TelephonyManager.NETWORK_TYPE_CDMA:
									sType += " / CDMA";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
									sType += " / EVDO_0";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
									sType += " / EVDO_A";
									break;
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
									sType += " / EVDO_B";
									break;
								case TelephonyManager.NETWORK_TYPE_1xRTT:
									sType += " / 1xRTT";
									break;
								case TelephonyManager.NETWORK_TYPE_IDEN:
									sType += " / IDEN";
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									sType += " / LTE";
									break;
								case TelephonyManager.NETWORK_TYPE_EHRPD:
									sType += " / EHRPD";
									break;
								// Unlisted subtypes share this label, so newer radio types read
								// "WWAN / UNKNOWN".
								case TelephonyManager.NETWORK_TYPE_UNKNOWN:
								default:
									sType += " / " + "UNKNOWN";
							}
							break;
						}
					default:
						sType = "UNKNOWN";
				}
			}

		} catch (Exception e) {
			// network state unavailable: report "UNKNOWN"
		}

		return sType;
	}
}
