/*
 * Holds one process-wide NoHttp request queue; init must run before getRequestQueue, which throws
 * otherwise.
 */
package com.eldalin.onkioskqsr.common;

import android.content.Context;

import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.RequestQueue;

public class MyNoHttp {

    private static RequestQueue mRequestQueue;

    private MyNoHttp() {
    }

    /**
     * Package-private; a second call re-runs NoHttp.initialize and replaces the queue.
     */
    static void init(Context context) {
        NoHttp.initialize(context);
        mRequestQueue = NoHttp.newRequestQueue();
    }

    /**
     * Get RequestQueue
     */
    public static RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            throw new IllegalStateException("RequestQueue not initialized");
        } else {
            return mRequestQueue;
        }
    }
}
