/*
 * Logs a member in by phone, checks out fries and pays from the stored balance by entering the
 * six-digit password in the dialog. After the success page and the return to the logo screen, the
 * backend's trade must carry pay status 3. The member's balance, fetched from the backend afresh,
 * must read 191.
 */
package com.eldalin.onkioskqsr;

import android.app.Dialog;
import android.widget.EditText;

import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A member logs in by phone and pays from the balance with the stored-value password. */
@RunWith(RobolectricTestRunner.class)
public class StoredValuePayTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void memberPaysFromTheBalance() throws Exception {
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
        ((EditText) dialog.findViewById(R.id.dialog_input_text)).setText("123456");
        host.click("确定");
        // Waits for the success page and then for the return to the logo screen, so the payment is
        // complete before the backend is read.
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 15000));
        assertTrue(host.runUntilFront(LogoActivity.class, 30000));

        JsonObject trade = TestServers.backend.trades().get(0).getAsJsonObject().getAsJsonObject("trade");
        assertEquals(3, trade.get("tradePayStatus").getAsInt());
        // compareTo ignores scale, so a balance of 191.00 also matches, where BigDecimal.equals
        // would fail.
        assertEquals(0, new BigDecimal("191").compareTo(balance()));
    }

    /** The member's balance as the backend's login answer gives it. */
    private static BigDecimal balance() throws Exception {
        // Posts a phone login for this member to the backend's loyalty transfer route, wrapped as
        // a content object naming v2_member_posLogin. It reads remainValue from content.result of
        // the JSON answer. The phone number must match the member who paid.
        HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.baseUrl + "/CalmRouter/on_mobile/loyalty/transfer").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"content\":{\"url\":\"v2_member_posLogin\",\"method\":\"POST\","
                + "\"postData\":{\"loginType\":\"0\",\"loginId\":\"13800138000\"}}}").getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonParser().parse(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.getAsJsonObject("content").getAsJsonObject("result").get("remainValue").getAsBigDecimal();
    }
}
