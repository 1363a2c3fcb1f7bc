/*
 * Static helpers: a text test for IP literals, a proxy check from the http.proxyHost and
 * http.proxyPort system properties, and a lookup through the system resolver.
 */
package com.eldalin.onkioskqsr.httpdns;

import android.content.Context;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

public class DnsUtil {

    private static final Pattern IPV4 = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    /**
     * host是否为IP地址(IPv4，或含':'的IPv6)
     */
    public static boolean isIP(String host) {
        return host != null && (IPV4.matcher(host).matches() || host.indexOf(':') >= 0);
    }

    /**
     * 是否设置了HTTP代理
     */
    public static boolean detectIfProxyExist(Context context) {
        String proxyHost = System.getProperty("http.proxyHost");
        String proxyPort = System.getProperty("http.proxyPort");
        // A port of "-1" counts as no proxy.
        return proxyHost != null && proxyHost.length() > 0 && proxyPort != null && !"-1".equals(proxyPort);
    }

    /**
     * 系统DNS解析出的IP，失败返回null
     */
    public static String getLocalDns(String host) {
        try {
            // Blocks until the system resolver answers.
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
