/*
 * Opens the member-login QR dialog on the dine-in order screen and decodes its bitmap with ZXing,
 * as a phone would, to get the uuid in the sign-in URL. Closing and reopening must give a new
 * uuid. A login push carrying the stale uuid must fail, with a failure toast, the login dialog
 * gone and no member line. After a third opening, a push with the shown uuid logs the member in:
 * name, balance and a ￥15.00 text appear on screen, along with a success toast.
 */
package com.eldalin.onkioskqsr;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The member scans the login QR code with WeChat; the sign-in result comes by push. A result
 * for another QR code logs nobody in; the one for the shown code logs the member in.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void theLoginPushForTheShownQrCodeLogsTheMemberIn() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        // Waits for the push connection before any push is sent.
        assertTrue(host.runUntil(() -> TestServers.push.connectedPads() == 1, 30000));
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));

        String stale = uuidOf(openLoginQrCode());
        host.click("关闭");
        String shown = uuidOf(openLoginQrCode());
        assertFalse(shown.equals(stale));

        TestServers.push.push("/weixin_scancode/login_rs", loginResult(stale));
        assertTrue(host.runUntil(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The failed result also closes the login dialog.
        assertFalse(KioskHost.texts(host.screen()).contains("打开微信扫一扫登录会员"));
        assertFalse(KioskHost.texts(host.screen()).contains("V2会员：张三 余额：200"));

        shown = uuidOf(openLoginQrCode());
        TestServers.push.push("/weixin_scancode/login_rs", loginResult(shown));
        assertTrue(host.runUntilShown("V2会员：张三 余额：200", 10000));
        assertTrue(KioskHost.texts(host.screen()).contains("￥15.00"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the login entrance and reads the QR code the way a phone camera would. */
    private String openLoginQrCode() throws Exception {
        host.front().findViewById(R.id.login_entrance).performClick();
        // One step lets the dialog appear before its QR view is looked up.
        host.step();
        ImageView view = (ImageView) host.screen().findViewById(R.id.wx_login_qr_code);
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(400, qr.getWidth());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the bitmap's ARGB pixels into a luminance source, binarizes it and decodes it as a
        // QR code.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertTrue(text, text.startsWith(BuildConfig.weiXinServerUrl + "/user/loginPosScanCode?shopId=810001&uuid="));
        return text;
    }

    private static String uuidOf(String url) {
        // The greedy leading .* makes this take the last uuid parameter, so
        // "...?shopId=810001&uuid=ab12" gives "ab12". A URL with no uuid is returned unchanged.
        return url.replaceAll(".*[?&]uuid=([^&]*).*", "$1");
    }

    /** What the WeChat sign-in service pushes once the member has scanned the code. */
    private static String loginResult(String uuid) {
        // Only the uuid varies; the customer is the fixed member whose name the member line shows.
        return "{\"result\":true,\"uuid\":\"" + uuid + "\",\"customer\":{\"status\":0,\"isDisable\":0,"
                + "\"customerMainId\":60001,\"mobile\":\"13800138000\",\"wxIconUrl\":null,\"name\":\"张三\"}}";
    }
}
