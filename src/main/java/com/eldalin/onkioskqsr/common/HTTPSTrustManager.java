package com.eldalin.onkioskqsr.common;

import com.yolanda.nohttp.rest.Request;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 信任所有证书和主机名的 HTTPS 设置
 */
public class HTTPSTrustManager implements X509TrustManager {
    private static HTTPSTrustManager instance;

    private HTTPSTrustManager() {
    }

    public static synchronized HTTPSTrustManager getInstance() {
        if (instance == null) {
            instance = new HTTPSTrustManager();
        }
        return instance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }

    /**
     * 该请求接受任何证书和主机名
     */
    public void allowAllSSL(Request<?> request) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{this}, new SecureRandom());
            request.setSSLSocketFactory(sslContext.getSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
        request.setHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        });
    }
}
