package com.eldalin.onkioskqsr;

import android.view.KeyEvent;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PayActivity;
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
 * Job 12: the "scan the customer's pay code" setting, the keyboard-wedge scanner (the licence is
 * never valid and there is no serial port here), the pay request at the backend and its failure.
 */
@RunWith(RobolectricTestRunner.class)
// A kiosk's portrait screen: on Robolectric's small default screen the dish icons get no height and
// the add-to-cart flight (which adds the dish when it lands) never starts.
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
        host.pressBack();
        assertTrue(host.runUntilFront(LauncherActivity.class, 5000));

        orderFriesAndCheckout();
        host.click("微信支付");
        assertTrue(host.runUntilFront(UserBeiSaoActivity.class, 10000));
        assertTrue(host.runUntil(() -> "扫码设备不可用".equals(ShadowToast.getTextOfLatestToast()), 10000));

        String code = "134567890123456789";
        for (char digit : (code + "\n").toCharArray()) {
            int key = digit == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + digit - '0';
            host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            host.front().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(host.runUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(host.front() instanceof UserBeiSaoActivity);

        JsonObject trade = TestServers.backend.trades().get(0).getAsJsonObject();
        JsonObject request = trade.getAsJsonArray("payRequests").get(0).getAsJsonObject();
        assertEquals(code, request.get("authCode").getAsString());
        assertEquals(-5, request.get("payModeId").getAsInt());
    }

    private void orderFriesAndCheckout() throws Exception {
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("薯条", 5000));
        host.click("薯条");
        assertTrue(host.runUntil(() -> !SelectedDishManager.getInstance().getSelectedItems().isEmpty(), 10000));
        host.click("去结算");
        assertTrue(host.runUntilFront(PayActivity.class, 5000));
    }
}
