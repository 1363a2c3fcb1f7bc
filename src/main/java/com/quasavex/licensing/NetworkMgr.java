/*
 * Sends one POST to the licence server and returns the reply body as text. Every failure becomes
 * "", so an empty string is the only failure signal. The connection is opened, written, checked
 * for status 200, read to the end and disconnected in the finally block on every return path.
 */
package com.quasavex.licensing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Licence server requests
 */
public class NetworkMgr {

    /**
     * Used for both the connect and the read timeout. The read timeout applies to each blocked
     * read, not to the whole reply.
     */
    private static final int TIME_OUT = 15000;

    /**
     * POSTs data to url.
     *
     * @return the reply body, or "" when there is no reply (bad address, network error, non-200)
     */
    public static String postRequest(String url, String data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIME_OUT);
            conn.setReadTimeout(TIME_OUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives "" without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                reply.write(buffer, 0, len);
            }
            in.close();
            // The reply is trimmed so trailing whitespace or newlines from the server are not part
            // of the result.
            return reply.toString("UTF-8").trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
