/*
 * Taps from the kiosk home through LogoActivity to OrderActivity, then logs a member in by phone
 * and out again. Every check reads the visible texts of the top window, which is a showing dialog
 * or else the front screen.
 */
package com.eldalin.onkioskqsr;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A member logs in by phone on the order screen, sees the member prices, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class MemberLoginTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void phoneLoginShowsTheMemberAndMemberPricesAndLogoutClearsThem() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        // Logged out, prices carry the member-price label.
        assertTrue(host.runUntilShown("会员价￥15.00", 5000));
        // 19.10 rounded up to cents stays 19.10
        assertTrue(host.runUntilShown("会员价￥19.10", 1000));

        tapLoginEntrance();
        assertTrue(host.runUntilShown("打开微信扫一扫登录会员", 2000));
        host.click("手机号登录");
        // Each digit is a tap on the on-screen keypad, found by its text.
        for (char digit : "13800138000".toCharArray()) {
            host.click(String.valueOf(digit));
        }
        host.click("确定");
        // Allows up to 10 s for the login round trip and for the member line to appear.
        assertTrue(host.runUntilShown("V2会员：张三 余额：200", 10000));
        List<String> texts = KioskHost.texts(host.screen());
        // Logged in, the member price shows plainly and the labelled form is gone.
        assertTrue(texts.toString(), texts.contains("￥15.00") && !texts.contains("会员价￥15.00"));

        tapLoginEntrance();
        assertTrue(host.runUntilShown("确定退出会员登录吗？", 2000));
        host.click("确定");
        assertTrue(host.runUntilShown("会员价￥15.00", 2000));
        assertFalse(KioskHost.texts(host.screen()).contains("V2会员：张三 余额：200"));
    }

    /** The login entrance is a picture without text. */
    private void tapLoginEntrance() throws Exception {
        host.front().findViewById(R.id.login_entrance).performClick();
        // Runs the looper and follows started screens, as KioskHost.click would after its tap.
        host.step();
    }
}
