package com.eldalin.onkioskqsr;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PayActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: the cart's checkout, WeChat QR code while the trade is unpaid, then paid, success and back. */
@RunWith(RobolectricTestRunner.class)
// A kiosk's portrait screen: on Robolectric's small default screen the dish icons get no height and
// the add-to-cart flight (which adds the dish when it lands) never starts.
public class QrPayTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void qrCodeWaitsWhileUnpaidAndFinishesOncePaid() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        orderFriesAndCheckout();
        host.click("微信支付");
        assertTrue(host.runUntilShown("二维码将在", 10000));
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(((ImageView) qr.findViewById(R.id.ivQrCode)).getDrawable() instanceof BitmapDrawable);

        // The gateway stand-in answers unpaid: past the first polls the dialog is still waiting.
        host.runUntil(() -> false, 8000);
        assertTrue(qr.isShowing());
        assertEquals(1, TestServers.backend.trades().size());
        JsonObject trade = TestServers.backend.trades().get(0).getAsJsonObject();
        assertEquals(-5, trade.getAsJsonArray("payRequests").get(0).getAsJsonObject().get("payModeId").getAsInt());

        synchronized (TestServers.backend) {
            trade.getAsJsonObject("trade").addProperty("tradePayStatus", 3);
        }
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 15000));
        assertTrue(host.runUntilFront(LogoActivity.class, 30000));
        assertTrue(SelectedDishManager.getInstance().getSelectedItems().isEmpty());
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
