/*
 * Process-wide synchronized map from "sp_host" keys to DnsModel results. addDns builds the key
 * from the model's sp and host, while getDns uses its argument as the key unchanged, so callers
 * must pass the same form, as DnsManager.toKey builds it.
 */
package com.eldalin.onkioskqsr.httpdns;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * DNS数据缓存
 * 
 */
public class DnsCache {

    private static Map<String, DnsModel> mCache;

    private static class SingleHolder {
        final static DnsCache INSTANCE = new DnsCache();
    }

    public static DnsCache getInstance() {
        return SingleHolder.INSTANCE;
    }

    /**
     * Each construction replaces the static map; the holder builds the single instance on the
     * first getInstance call.
     */
    DnsCache() {
        mCache = Collections.synchronizedMap(new HashMap<String, DnsModel>());
    }

    /**
     * 添加到缓存
     * 
     * @param dns
     */
    public void addDns(DnsModel dns) {
        mCache.put(dns.getSp() +"_"+ dns.getHost(), dns);
    }

    /**
     * 获取cache
     * 
     * @param host
     * @return
     */
    public DnsModel getDns(String host) {
        return mCache.get(host);
    }

    /*
     * clear cache
     */
    public void clear() {
        mCache.clear();
    }

}
