// Stand-in for the NoHttp library (com.yolanda.nohttp): the response headers of a request.
package com.yolanda.nohttp;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Headers {

    private final Map<String, List<String>> mHeaders = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final int mResponseCode;

    public Headers(HttpURLConnection connection) throws IOException {
        mResponseCode = connection.getResponseCode();
        for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
            if (entry.getKey() != null) // the status line has no name
                mHeaders.put(entry.getKey(), entry.getValue());
        }
    }

    public String getContentType() {
        List<String> values = mHeaders.get("Content-Type");
        return values == null || values.isEmpty() ? "" : values.get(0);
    }

    public int getResponseCode() {
        return mResponseCode;
    }
}
