/*
 * Gives the device a Wi-Fi MAC address the backend does not know, launches the app and waits for
 * the loader's dialog reporting an invalid device MAC.
 */
package com.eldalin.onkioskqsr;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pad whose MAC the backend doesn't know gets the loader's error dialog. */
@RunWith(RobolectricTestRunner.class)
public class UnknownPadTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void unknownMacEndsInTheLoadersErrorDialog() throws Exception {
        // The MAC must be in place before launch so the load sees it.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("0a:0b:0c:0d:0e:0f");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        TestServers.start();
        host.launch();
        // No dialog may exist yet, hence the null check. The dialog's texts are joined into one
        // string and searched, so the message may sit inside a longer text.
        assertTrue(host.runUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && KioskHost.texts(dialog.getWindow().getDecorView())
                    .toString().contains("设备MAC无效");
        }, 30000));
    }
}
