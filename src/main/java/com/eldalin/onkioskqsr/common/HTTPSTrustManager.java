/*
 * Keeps one lazily created instance that attaches a hostname check to a NoHttp request. The check
 * runs the platform's default HttpsURLConnection verifier against the request's host header when
 * one is set, and otherwise against the host the connection reached.
 */
package com.eldalin.onkioskqsr.common;

import com.yolanda.nohttp.rest.Request;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * HTTPS 设置：证书由默认的 SSLSocketFactory 按系统信任库校验，主机名由系统默认校验
 */
public class HTTPSTrustManager {
    private static HTTPSTrustManager instance;

    private HTTPSTrustManager() {
    }

    public static synchronized HTTPSTrustManager getInstance() {
        if (instance == null) {
            instance = new HTTPSTrustManager();
        }
        return instance;
    }

    /**
     * 该请求只接受系统信任的证书和与之相符的主机名
     */
    public void allowAllSSL(final Request<?> request) {
        request.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                // 地址换成 HTTPDNS 解析的 IP 时，域名在 host 请求头里
                String host = request.getHeader("host");
                // A request without a host header falls back to the connected hostname, so a plain
                // request gets the ordinary default check.
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host == null ? hostname : host, session);
            }
        });
    }
}
