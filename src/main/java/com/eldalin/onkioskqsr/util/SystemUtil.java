/*
 * Supplies device and app identifiers, fixed type strings, version data and display helpers. Most
 * of them read state through the DinnerApplication instance, so they need the application to be
 * running.
 */
package com.eldalin.onkioskqsr.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.eldalin.onkioskqsr.common.DinnerApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class SystemUtil {
    /** 应用类型：自助点餐机 */
    private static final String APP_TYPE = "8";
    private static final String SYSTEM_TYPE = "android";

    /**
     * 生成唯一标识
     */
    public static String genOnlyIdentifier() {
        // A random type-4 UUID, so each call gives a new value that is not tied to the device.
        return UUID.randomUUID().toString();
    }

    /**
     * 设备MAC地址（WiFi连接信息）
     */
    public static String getMacAddress() {
        WifiManager wifiManager = (WifiManager) DinnerApplication.getInstance()
                .getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns whatever the Wi-Fi connection info reports as the MAC address.
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    public static String getAppType() {
        return APP_TYPE;
    }

    public static String getSystemType() {
        return SYSTEM_TYPE;
    }

    public static String getVersionCode() {
        // The int versionCode as text, for example "0" when the package info cannot be read.
        return String.valueOf(AndroidUtil.getVersionCode(DinnerApplication.getInstance()));
    }

    public static String getVersionName() {
        Context context = DinnerApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return {宽, 高}，单位 px
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int sp2px(Context context, float spValue) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive results; for example, 15 sp at
        // scaledDensity 1.5 gives 22.5 + 0.5 = 23.
        return (int) (spValue * scale + 0.5f);
    }

    /**
     * 毫秒时间转为 yyyy-MM-dd HH:mm:ss，为空时返回 ""
     */
    public static String formatLongTimeToStr(Long time) {
        if (time == null) {
            return "";
        }
        // The parameter is a Long rather than a long, so a missing time can be passed as null; the
        // formatter uses the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }
}
