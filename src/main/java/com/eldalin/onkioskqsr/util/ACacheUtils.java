/*
 * Process-wide holder of one ACache built from the application context; puts and loads are passed
 * straight to it.
 */
package com.eldalin.onkioskqsr.util;

import android.content.Context;

import java.io.Serializable;

/**
 * 缓存工具类，在 DinnerApplication.onCreate 中 init 后使用
 */
public class ACacheUtils {
    private static ACacheUtils instance;
    private final ACache aCache;

    private ACacheUtils(Context context) {
        aCache = ACache.get(context);
    }

    public static void init(Context context) {
        // The application context is stored, so no activity context is kept by the holder.
        instance = new ACacheUtils(context.getApplicationContext());
    }

    public static ACacheUtils getInstance() {
        // Null until init has run; a later init replaces the instance.
        return instance;
    }

    public void putCache(String key, Serializable value) {
        aCache.put(key, value);
    }

    public Object loadCacheObject(String key) {
        return aCache.getAsObject(key);
    }
}
