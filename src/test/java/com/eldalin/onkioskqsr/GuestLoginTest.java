/*
 * Checks that a phone number unknown to the backend logs in as a guest on the order screen and is
 * then created as a customer on the backend. memberLogin queries the backend directly before and
 * after the login. The reply code changes from "0" to "1", and the new record's levelId is
 * checked.
 */
package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A phone the backend doesn't know logs in as a guest, and the app has it stored as a customer. */
@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private static final String PHONE = "13900139000";
    private final KioskHost host = new KioskHost(false);

    @Test
    public void anUnknownPhoneBecomesAGuestAndIsCreatedOnTheBackend() throws Exception {
        TestServers.start();
        // Code "0" before the app starts is the baseline for a phone the backend does not know.
        assertEquals("0", memberLogin(PHONE).get("code").getAsString());
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("外带");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));

        host.front().findViewById(R.id.login_entrance).performClick();
        host.step();
        host.click("手机号登录");
        for (char digit : PHONE.toCharArray()) {
            host.click(String.valueOf(digit));
        }
        host.click("确定");
        assertTrue(host.runUntilShown("顾客：" + PHONE, 10000));
        // The member price is shown once the guest is logged in.
        assertTrue(KioskHost.texts(host.screen()).contains("会员价￥15.00"));
        // Polled for up to 10 s, since the backend record may appear after the screen has already
        // updated.
        assertTrue(host.runUntil(() -> "1".equals(memberLogin(PHONE).get("code").getAsString()), 10000));
        // The created customer must be stored with levelId 0.
        assertEquals(0, memberLogin(PHONE).getAsJsonObject("result").get("levelId").getAsLong());
    }

    /** Asks the backend, as the pad does, whether it knows the phone. */
    private static JsonObject memberLogin(String phone) throws Exception {
        // The body wraps the member call in a content object naming the remote url, method and
        // postData. The reply's content object is returned, with code and result read from it.
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfig.baseUrl + "/CalmRouter/on_mobile/loyalty/transfer").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"content\":{\"url\":\"v2_member_posLogin\",\"method\":\"POST\",\"postData\":{\"loginType\":\"0\",\"loginId\":\""
                    + phone + "\"}}}").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject().getAsJsonObject("content");
        }
    }
}
