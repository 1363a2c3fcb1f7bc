/*
 * Checks out fries, picks WeChat pay and checks that the dialog holds a QR bitmap. The app then
 * runs eight seconds while the backend reports the trade unpaid. The dialog must still be open,
 * with a single trade and one pay request. Once the test marks the trade paid on the backend, the
 * app's polling leads to the success page and then back to the logo screen with the cart emptied.
 */
package com.eldalin.onkioskqsr;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The cart's checkout, WeChat QR code while the trade is unpaid, then paid, success and back. */
@RunWith(RobolectricTestRunner.class)
public class QrPayTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void qrCodeWaitsWhileUnpaidAndFinishesOncePaid() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.startDineIn();
        host.checkout("薯条");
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

        // The backend's server thread reads this same JSON, so the change is made under the
        // backend's lock.
        synchronized (TestServers.backend) {
            trade.getAsJsonObject("trade").addProperty("tradePayStatus", 3);
        }
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 15000));
        assertTrue(host.runUntilFront(LogoActivity.class, 30000));
        assertTrue(SelectedDishManager.getInstance().getSelectedItems().isEmpty());
    }

}
