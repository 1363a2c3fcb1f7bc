/*
 * Drives the app from the kiosk home into settings to switch on scanning the customer's pay code,
 * then orders fries for dine-in and picks WeChat pay, which must open the scan page. Digits sent
 * as key events act as a keyboard-wedge scanner. The backend must record the pay request, and the
 * app must stay on the scan page showing the payment-failed toast.
 */
package com.eldalin.onkioskqsr;

import android.view.KeyEvent;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;
import com.eldalin.onkioskqsr.ui.UserBeiSaoActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The "scan the customer's pay code" setting, the keyboard-wedge scanner (the licence is
 * never valid and there is no serial port here), the pay request at the backend and its failure.
 */
@RunWith(RobolectricTestRunner.class)
public class PayCodeScanTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void scannedPayCodeReachesTheBackendAndShowsTheFailure() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("设置");
        assertTrue(host.runUntilFront(SettingActivity.class, 5000));
        host.click("扫顾客付款码");
        // The option is stored when tapped, and Back returns to the home screen so the later
        // checkout reads it.
        host.pressBack();
        assertTrue(host.runUntilFront(LauncherActivity.class, 5000));

        host.startDineIn();
        host.checkout("薯条");
        host.click("微信支付");
        assertTrue(host.runUntilFront(UserBeiSaoActivity.class, 10000));
        // The scan page first reports that no scanning device is available, yet key input still
        // reaches it.
        assertTrue(host.runUntil(() -> "扫码设备不可用".equals(ShadowToast.getTextOfLatestToast()), 10000));

        String code = "134567890123456789";
        for (char digit : (code + "\n").toCharArray()) {
            // Digit keycodes are consecutive, so '7' maps to KEYCODE_0 + 7, that is KEYCODE_7. The
            // trailing newline becomes Enter, which ends the scanned code.
            int key = digit == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + digit - '0';
            host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(host.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(host.front() instanceof UserBeiSaoActivity);

        JsonObject trade = TestServers.backend.trades().get(0).getAsJsonObject();
        JsonObject request = trade.getAsJsonArray("payRequests").get(0).getAsJsonObject();
        // The 18 digits must reach the backend unchanged as the auth code.
        assertEquals(code, request.get("authCode").getAsString());
        assertEquals(-5, request.get("payModeId").getAsInt());
    }

}
