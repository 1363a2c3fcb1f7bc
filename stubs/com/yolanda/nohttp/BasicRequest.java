// Stand-in for the NoHttp library (com.yolanda.nohttp): what every request carries (url, method,
// headers, params, body, timeouts, host name check) and how it is sent through
// java.net.HttpURLConnection.
package com.yolanda.nohttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public abstract class BasicRequest {

    private final String mUrl;
    private final RequestMethod mMethod;
    private final List<String[]> mHeaders = new ArrayList<>();
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private byte[] mBody;
    private String mBodyContentType;
    private int mConnectTimeout = 10000;
    private int mReadTimeout = 10000;
    private HostnameVerifier mHostnameVerifier;

    public BasicRequest(String url, RequestMethod method) {
        mUrl = url;
        mMethod = method;
    }

    public void addHeader(String key, String value) {
        mHeaders.add(new String[]{key, value});
    }

    public void setHeader(String key, String value) {
        for (Iterator<String[]> it = mHeaders.iterator(); it.hasNext(); ) {
            if (it.next()[0].equalsIgnoreCase(key))
                it.remove();
        }
        addHeader(key, value);
    }

    /** The first value of the header with this name, or null. */
    public String getHeader(String key) {
        for (String[] header : mHeaders) {
            if (header[0].equalsIgnoreCase(key))
                return header[1];
        }
        return null;
    }

    /**
     * A request parameter: in the query string for GET, form-encoded body for POST without a
     * defined body.
     */
    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setDefineRequestBodyForJson(String json) {
        try {
            mBody = json.getBytes("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        mBodyContentType = "application/json; charset=utf-8";
    }

    public void setConnectTimeout(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        mReadTimeout = readTimeout;
    }

    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        mHostnameVerifier = hostnameVerifier;
    }

    /**
     * Opens the connection and sends the request (headers and body); the caller reads the answer.
     */
    public HttpURLConnection connect() throws IOException {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            if (query.length() > 0)
                query.append('&');
            query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
        }
        boolean hasBody = mMethod == RequestMethod.POST;
        String url = mUrl;
        if (query.length() > 0 && (!hasBody || mBody != null))
            url += (url.contains("?") ? "&" : "?") + query;

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection && mHostnameVerifier != null)
            ((HttpsURLConnection) connection).setHostnameVerifier(mHostnameVerifier);
        connection.setRequestMethod(mMethod.name());
        connection.setConnectTimeout(mConnectTimeout);
        connection.setReadTimeout(mReadTimeout);
        // Only the headers added here are sent, because the stub keeps no cookie store, whereas
        // NoHttp itself also adds cookies saved from earlier responses.
        for (String[] header : mHeaders)
            connection.addRequestProperty(header[0], header[1]);

        if (hasBody) {
            byte[] body = mBody;
            if (body == null) {
                body = query.toString().getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            } else {
                connection.setRequestProperty("Content-Type", mBodyContentType);
            }
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
        }
        return connection;
    }
}
