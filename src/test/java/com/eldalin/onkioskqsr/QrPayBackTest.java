package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PayActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: a second wallet reuses the placed order; Back after ordering asks, then clears everything. */
@RunWith(RobolectricTestRunner.class)
// A kiosk's portrait screen: on Robolectric's small default screen the dish icons get no height and
// the add-to-cart flight (which adds the dish when it lands) never starts.
public class QrPayBackTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void orderIsPlacedOnceAndBackAsksThenClears() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        orderFriesAndCheckout();
        host.click("支付宝支付");
        assertTrue(host.runUntilShown("二维码将在", 10000));
        closeQrDialog();
        host.click("微信支付");
        assertTrue(host.runUntilShown("二维码将在", 10000));
        closeQrDialog();

        JsonArray trades = TestServers.backend.trades();
        assertEquals(1, trades.size());
        JsonArray payRequests = trades.get(0).getAsJsonObject().getAsJsonArray("payRequests");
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
        ShadowDialog.getLatestDialog().findViewById(R.id.ivClose).performClick();
        assertTrue(host.runUntilShown("请选择支付方式", 5000));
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
