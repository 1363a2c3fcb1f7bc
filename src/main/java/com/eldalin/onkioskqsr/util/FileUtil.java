/*
 * Reports the space usable by this app on its internal files volume, in whole MB, truncated.
 */
package com.eldalin.onkioskqsr.util;

import com.eldalin.onkioskqsr.common.DinnerApplication;

public class FileUtil {

    /**
     * @return 应用内部存储可用空间，单位 MB
     */
    public static long getAvailaleSize() {
        return DinnerApplication.getInstance().getFilesDir().getUsableSpace() / (1024 * 1024);
    }
}
