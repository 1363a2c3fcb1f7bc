// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): an analytics service
// that is not reachable here, so nothing is sent; calls are only logged in debug mode.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean sDebug;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        log("scenario " + type);
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
        log("catch uncaught exceptions " + enabled);
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onPageStart(String pageName) {
        log("page start " + pageName);
    }

    public static void onPageEnd(String pageName) {
        log("page end " + pageName);
    }

    private static void log(String message) {
        if (sDebug)
            Log.d(TAG, message);
    }
}
