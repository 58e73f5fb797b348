/*
 * Turns milliseconds into text: a clock time or a duration.
 */
package com.soldedex.startv.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * Clock time of epoch milliseconds in the device's time zone, e.g. "20:05".
	 */
	public static String timeStampToString(long time) {
		// A new formatter is made on every call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
	}

	/**
	 * A length of milliseconds as minutes and seconds; minutes go past 59, so an hour is "60:00".
	 */
	public static String formatTime(long time) {
		long seconds = time / 1000;
		// 125500 ms is 125 s, which gives "02:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
