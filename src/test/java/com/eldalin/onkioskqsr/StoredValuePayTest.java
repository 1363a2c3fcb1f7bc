package com.eldalin.onkioskqsr;

import android.app.Dialog;
import android.widget.EditText;

import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PayActivity;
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

/** Job 13: a member logs in by phone and pays from the balance with the stored-value password. */
@RunWith(RobolectricTestRunner.class)
// A kiosk's portrait screen: on Robolectric's small default screen the dish icons get no height and
// the add-to-cart flight (which adds the dish when it lands) never starts.
public class StoredValuePayTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void memberPaysFromTheBalance() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        toMenuAsMember();
        orderFriesAndCheckout();
        host.click("储值支付");
        assertTrue(host.runUntilShown("请输入6位支付密码", 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_text)).setText("123456");
        host.click("确定");
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 15000));
        assertTrue(host.runUntilFront(LogoActivity.class, 30000));

        JsonObject trade = TestServers.backend.trades().get(0).getAsJsonObject().getAsJsonObject("trade");
        assertEquals(3, trade.get("tradePayStatus").getAsInt());
        assertEquals(0, new BigDecimal("191").compareTo(balance()));
    }

    private void toMenuAsMember() throws Exception {
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        host.front().findViewById(R.id.login_entrance).performClick();
        host.step();
        host.click("手机号登录");
        for (char digit : "13800138000".toCharArray()) {
            host.click(String.valueOf(digit));
        }
        host.click("确定");
        assertTrue(host.runUntil(() -> CustomerManager.getInstance().isMember(), 10000));
    }

    private void orderFriesAndCheckout() throws Exception {
        assertTrue(host.runUntilShown("薯条", 5000));
        host.click("薯条");
        assertTrue(host.runUntil(() -> !SelectedDishManager.getInstance().getSelectedItems().isEmpty(), 10000));
        host.click("去结算");
        assertTrue(host.runUntilFront(PayActivity.class, 5000));
    }

    /** The member's balance as the backend's login answer gives it. */
    private static BigDecimal balance() throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BuildConfig.baseUrl + "/CalmRouter/on_mobile/loyalty/transfer").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("{\"content\":{\"url\":\"v2_member_posLogin\",\"method\":\"POST\","
                + "\"postData\":{\"loginType\":\"0\",\"loginId\":\"13800138000\"}}}").getBytes(StandardCharsets.UTF_8));
        JsonObject answer = new JsonParser().parse(new InputStreamReader(http.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        return answer.getAsJsonObject("content").getAsJsonObject("result").get("remainValue").getAsBigDecimal();
    }
}
