/*
 * Formats the current time as yyyy-MM-dd HH:mm:ss with a new SimpleDateFormat on each call, since
 * that class is not thread-safe.
 */
package com.eldalin.onkioskqsr.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * @return 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
