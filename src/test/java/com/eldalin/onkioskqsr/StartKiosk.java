package com.eldalin.onkioskqsr;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the replacement servers, launches the app from its launcher
 * activity under Robolectric and lets it run for kiosk.seconds (default 60), printing each screen
 * that comes to the front. kiosk.mac sets the device's Wi-Fi MAC address. Not part of the test
 * suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartKiosk {
    @Test
    public void run() throws Exception {
        String mac = System.getProperty("kiosk.mac");
        if (mac != null) {
            WifiInfo info = ShadowWifiInfo.newInstance();
            shadowOf(info).setMacAddress(mac);
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                    .setConnectionInfo(info);
        }
        TestServers.start();
        KioskHost host = new KioskHost(true);
        host.launch();
        host.runUntil(() -> false, Long.getLong("kiosk.seconds", 60) * 1000);
    }
}
