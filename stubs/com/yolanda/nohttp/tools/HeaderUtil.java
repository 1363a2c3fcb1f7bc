// Stand-in for the NoHttp library (com.yolanda.nohttp.tools): reading header values.
package com.yolanda.nohttp.tools;

public class HeaderUtil {

    /**
     * Finds key=value in a header value such as "text/html; charset=utf-8" (key "charset" gives
     * "utf-8"); defaultValue when the key is absent.
     */
    public static String parseHeadValue(String content, String key, String defaultValue) {
        if (content != null) {
            for (String part : content.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0 && part.substring(0, eq).trim().equalsIgnoreCase(key))
                    return part.substring(eq + 1).trim().replace("\"", "");
            }
        }
        return defaultValue;
    }
}
