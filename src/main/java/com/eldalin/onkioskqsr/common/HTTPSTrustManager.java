package com.eldalin.onkioskqsr.common;

import com.yolanda.nohttp.rest.Request;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS 设置：证书由系统信任库校验，主机名由系统默认校验
 */
public class HTTPSTrustManager implements X509TrustManager {
    private static HTTPSTrustManager instance;

    private final X509TrustManager systemTrustManager;

    private HTTPSTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized HTTPSTrustManager getInstance() {
        if (instance == null) {
            instance = new HTTPSTrustManager();
        }
        return instance;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        systemTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return systemTrustManager.getAcceptedIssuers();
    }

    /**
     * 该请求只接受系统信任的证书和与之相符的主机名
     */
    public void allowAllSSL(final Request<?> request) {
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
                // 地址换成 HTTPDNS 解析的 IP 时，域名在 host 请求头里
                String host = request.getHeader("host");
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(host == null ? hostname : host, session);
            }
        });
    }
}
