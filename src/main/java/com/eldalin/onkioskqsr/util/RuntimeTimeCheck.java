/*
 * Logs the wall-clock time between start() and the following end() through one shared static
 * timestamp, so overlapping timings overwrite each other.
 */
package com.eldalin.onkioskqsr.util;

import android.util.Log;

/**
 * Log 方法执行时间调试 封装
 */
public class RuntimeTimeCheck {
	private static long time;
	private static final String TAG = RuntimeTimeCheck.class.getSimpleName();

	public static void start() {
		time = System.currentTimeMillis();
		Log.d(TAG, "start time is :" + time);
	}

	public static void end() {
		long end = System.currentTimeMillis();
		// Without an earlier start(), time is 0 and the duration equals the current epoch time.
		long duration = end - time;
		Log.i(TAG, "end time is :" + end + ", duration = " +  duration + "ms");
	}
}
