/*
 * Enters a wrong stored-value password three times for a logged-in member, and each try must raise
 * the error count by one. The dialog stays open after the first two tries and closes on the third,
 * with a too-many-attempts toast. A later tap on stored-value pay shows the same toast without an
 * open dialog, and the trade keeps pay status 1.
 */
package com.eldalin.onkioskqsr;

import android.app.Dialog;
import android.widget.EditText;

import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Wrong stored-value passwords (1118) are shown; the third closes the dialog and locks it. */
@RunWith(RobolectricTestRunner.class)
public class StoredValueWrongPasswordTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void threeWrongPasswordsCloseTheDialogAndLockStoredPay() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.startDineIn();
        host.loginByPhone("13800138000");
        assertTrue(CustomerManager.getInstance().isMember());
        host.checkout("薯条");
        host.click("储值支付");
        assertTrue(host.runUntilShown("请输入6位支付密码", 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int tries = 1; tries <= 3; tries++) {
            ((EditText) dialog.findViewById(R.id.dialog_input_text)).setText("654321");
            dialog.findViewById(R.id.dialog_confirm).performClick();
            // The count is expected one above the try number, so after the first wrong password it
            // reads 2. A final copy is needed for the lambda.
            final int count = tries + 1;
            assertTrue(host.runUntil(() -> PayManager.getInstance().getErrorCount() == count, 10000));
            // Open after tries 1 and 2, closed after try 3.
            assertEquals(tries < 3, dialog.isShowing());
        }
        assertTrue(host.runUntil(() -> "密码错误次数过多，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));

        // Clears recorded toasts so the next wait cannot be met by the toast already shown.
        ShadowToast.reset();
        host.click("储值支付");
        assertTrue(host.runUntil(() -> "密码错误次数过多，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, TestServers.backend.trades().get(0).getAsJsonObject().getAsJsonObject("trade").get("tradePayStatus").getAsInt());
    }

}
