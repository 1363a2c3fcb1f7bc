/*
 * Resolves host names to IP addresses through HTTP DNS, caching results per network provider.
 * findIpByHost reads the cache, starts a background lookup when the entry is missing or reports
 * invalidate, and returns the cached DNS IP or, failing that, the local IP, so the first call for
 * a host returns null. init registers with NetManager, whose updates call change, which clears the
 * cache and re-resolves every host that has resolved before.
 */
package com.eldalin.onkioskqsr.httpdns;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * DNS管理
 * 
 */
public class DnsManager implements IDnsCallback {

    public static final String DNSPOD_SERVER_API = "http://119.29.29.29/d?ttl=1&dn=";
    public static final String DNSPOD_ID = "YOUR_DNSPOD_ID";
    public static final String DNSPOD_KEY = "YOUR_DNSPOD_KEY";
    IDns mDns = new DnsPod(DNSPOD_SERVER_API, DNSPOD_ID, DNSPOD_KEY);
    // 缓存需要的host，用于网络切换和初始化
    Set<String> mHosts = new CopyOnWriteArraySet<String>();
    Context mContext;

    @Override
    public void change() {
        // Called by NetManager after each network update.
        initDns(mHosts);
    }

    public void init(Context context) {
        mContext = context;
        NetManager.getInstance().init(context.getApplicationContext(), this);
    }

    // 单例模式
    private static class SingleHolder {
        final static DnsManager INSTANCE = new DnsManager();
    }

    public static DnsManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    DnsManager() {
    }

    public String findIpByHost(String url) {

        String ip = null;
        // Lookups are skipped for IP literals, for empty input and when DnsUtil reports a proxy;
        // each of these cases returns null.
        if ((!DnsUtil.isIP(url)) && (!DnsUtil.detectIfProxyExist(mContext))
                && (!TextUtils.isEmpty(url))) {
            // 从缓存中尝试取地址(服务商_URL)
            DnsModel model = DnsCache.getInstance().getDns(
                    toKey(NetManager.getInstance().getSPID(), url));
            // The refresh runs asynchronously, so this call still uses the stale model if there is
            // one; with no entry at all, a lookup starts and null is returned.
            if ((null == model) || (model.invalidate())) {
                // 重新获取
                getDns(url);
            }

            if (model != null) {
                // The DNS-resolved IP is preferred; the local IP is used only when it is empty,
                // and null is returned when both are empty.
                if (model.getDnsIp() != null && model.getDnsIp().length() > 0) {
                    ip = model.getDnsIp();
                } else if (model.getLocalIp() != null
                        && model.getLocalIp().length() > 0) {
                    ip = model.getLocalIp();
                }
            }
        }

        return ip;
    }

    /**
     * 构建一个唯一KEY值
     * 
     * @param sp
     * @param url
     * @return
     */
    private String toKey(String sp, String url) {
        // For example, sp "4" and url "api.example.com" give "4_api.example.com", the same form
        // DnsCache.addDns builds from a model's sp and host.
        return sp + "_" + url;
    }

    /**
     * 首次初始化dns解析
     */
    public void initDns(Set<String> hosts) {
        // 清空缓存
        DnsCache.getInstance().clear();

        // Each host is re-resolved on its own thread, so lookups miss until those threads finish.
        for (String host : hosts) {
            getDns(host);
        }

    }

    /**
     * 解析某一个host德域名
     * 
     * @param host
     */
    public void getDns(final String host) {
        // An IP literal is never looked up, as in findIpByHost; saveSyncUrl passes its host unchecked.
        if (DnsUtil.isIP(host)) {
            return;
        }
        // Each call starts a new thread with no de-duplication; concurrent lookups for one host
        // each write to the cache, and the last write wins.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DnsModel model = mDns.resolve(host);
                    if (null != model) {
                        // 将要获取HTTPDNS的host记录一下
                        mHosts.add(host);
                        // 进行缓存
                        DnsCache.getInstance().addDns(model);
                    }
                } catch (IOException e) {
                    // On failure the host is not recorded and the cache is left as it was.
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
