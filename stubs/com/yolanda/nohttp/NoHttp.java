// Stand-in for the NoHttp library (com.yolanda.nohttp): a small working HTTP client on
// java.net.HttpURLConnection (request queue, sync requests, file downloads).
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;
import com.yolanda.nohttp.rest.Response;
import com.yolanda.nohttp.rest.StringRequest;
import com.yolanda.nohttp.tools.IOUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;

public class NoHttp {

    /**
     * Nothing to set up: this stand-in keeps no cookie store or cache.
     */
    public static void initialize(Context context) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue(3);
    }

    public static Request<String> createStringRequest(String url, RequestMethod requestMethod) {
        return new StringRequest(url, requestMethod);
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                       boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    /**
     * Runs the request on the calling thread. The answer body (error bodies included) goes
     * through request.parseResponse; a network or parse exception leaves the result null.
     */
    public static <T> Response<T> startRequestSync(Request<T> request) {
        long start = System.currentTimeMillis();
        Headers headers = null;
        T result = null;
        Exception exception = null;
        try {
            HttpURLConnection connection = request.connect();
            try {
                headers = new Headers(connection);
                InputStream in = headers.getResponseCode() >= 400
                        ? connection.getErrorStream() : connection.getInputStream();
                result = request.parseResponse(headers, IOUtils.toByteArray(in));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            exception = e;
        } catch (Throwable e) {
            exception = new Exception(e);
        }
        return new Response<>(result, headers, System.currentTimeMillis() - start, exception);
    }
}
