/*
 * Reads device facts: whether Bluetooth is turned on, and the installed versionCode of this
 * package.
 */
package com.eldalin.onkioskqsr.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtil {

    /**
     * 蓝牙是否已打开
     */
    public static boolean isEnableBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on a device without Bluetooth, and that case counts as
        // off.
        return adapter != null && adapter.isEnabled();
    }

    /**
     * @return 当前安装的版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
