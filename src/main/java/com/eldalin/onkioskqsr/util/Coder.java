/*
 * Encodes bytes as Base64 text; NO_WRAP keeps the output on a single line.
 */
package com.eldalin.onkioskqsr.util;

import android.util.Base64;

public class Coder {

    /**
     * BASE64加密
     */
    public static String encryptBASE64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
