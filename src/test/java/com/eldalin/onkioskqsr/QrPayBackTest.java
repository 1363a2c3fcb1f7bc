/*
 * Opens the Alipay QR dialog, closes it, then opens the WeChat one for the same cart, and checks
 * on the backend that both pay requests hang on a single trade. Back from the pay screen must then
 * ask for confirmation. Once confirmed, it returns to the logo screen with the cart emptied.
 */
package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A second wallet reuses the placed order; Back after ordering asks, then clears everything. */
@RunWith(RobolectricTestRunner.class)
public class QrPayBackTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void orderIsPlacedOnceAndBackAsksThenClears() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.startDineIn();
        host.checkout("薯条");
        host.click("支付宝支付");
        assertTrue(host.runUntilShown("二维码将在", 10000));
        closeQrDialog();
        host.click("微信支付");
        assertTrue(host.runUntilShown("二维码将在", 10000));
        closeQrDialog();

        JsonArray trades = TestServers.backend.trades();
        // One trade for two wallets: the second tap reuses the placed order rather than placing
        // another.
        assertEquals(1, trades.size());
        JsonArray payRequests = trades.get(0).getAsJsonObject().getAsJsonArray("payRequests");
        // Pay requests are kept in tap order, so -6 is expected from the first (Alipay) tap and -5
        // from the second.
        assertEquals(-6, payRequests.get(0).getAsJsonObject().get("payModeId").getAsInt());
        assertEquals(-5, payRequests.get(1).getAsJsonObject().get("payModeId").getAsInt());

        host.click("返回");
        assertTrue(host.runUntilShown("返回将清空订单，确定返回吗？", 5000));
        host.click("确定");
        assertTrue(host.runUntilFront(LogoActivity.class, 10000));
        assertTrue(SelectedDishManager.getInstance().getSelectedItems().isEmpty());
    }

    /** The "关闭" text lies over the close image, which takes the tap. */
    private void closeQrDialog() throws Exception {
        // Clicks the close image directly, then waits until the pay-method prompt is back.
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
        assertTrue(host.runUntilShown("请选择支付方式", 5000));
    }

}
