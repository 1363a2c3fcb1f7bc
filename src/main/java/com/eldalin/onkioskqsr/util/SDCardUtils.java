/*
 * Checks whether external storage is mounted for reading and writing, and gives its root path with
 * a trailing separator for joining file names.
 */
package com.eldalin.onkioskqsr.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @return SD卡根目录，以 / 结尾
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
