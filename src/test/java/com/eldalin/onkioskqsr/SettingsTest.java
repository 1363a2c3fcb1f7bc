package com.eldalin.onkioskqsr;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.OrderActivity;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;
import com.google.gson.JsonObject;
import com.quasavex.CortexDecoderLibrary;
import com.quasavex.licensing.LicenseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Settings chosen on the settings screen are stored and read back by the idle
 * screen, the order and the cloud print; the group-ticket scan page falls back when the scanner
 * licence is not found.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final KioskHost host = new KioskHost(false);

    @Test
    public void settingsAreHonouredByTheScreensThatReadThem() throws Exception {
        TestServers.start();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        host.click("设置");
        assertTrue(host.runUntilFront(SettingActivity.class, 5000));
        for (String option : new String[]{"打印客看单", "打印厨房单", "号牌送餐", "仅堂食", "否", "开启团购券兑换"}) {
            host.click(option);
        }
        host.click("返回");
        host.click("点餐");
        assertTrue(host.runUntilFront(LogoActivity.class, 5000));
        assertEquals(Arrays.asList("堂食", "团购券"), KioskHost.texts(host.screen()));

        // No licence file: the licence code says "not found" and the scan page hides the camera view.
        host.click("团购券");
        final ViewGroup preview = (ViewGroup) host.front().findViewById(R.id.preview_parent);
        assertTrue(host.runUntil(() -> preview.getChildAt(0).getVisibility() == View.GONE, 10000));
        assertEquals(String.valueOf(CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseNotFound.ordinal()),
                LicenseInfo.getLicenseStatusCode());
        host.click("返回");

        host.click("堂食");
        assertTrue(host.runUntilFront(OrderActivity.class, 5000));
        assertTrue(host.runUntilShown("香辣鸡腿堡", 5000));
        host.click("香辣鸡腿堡");
        assertTrue(host.runUntilShown("加入购物车", 5000));
        host.click("加入购物车");
        host.click("去结算");
        assertTrue(host.runUntilShown("请输入号牌", 5000));
        ((EditText) host.screen().findViewById(R.id.dialog_input_text)).setText("12");
        host.click("确定");
        assertTrue(host.runUntilFront(PaySuccessActivity.class, 10000));
        assertTrue(host.runUntilShown("请到收银台付款后取餐", 5000));

        JsonObject trade = TestServers.backend.trades().get(0).getAsJsonObject();
        assertEquals(1, trade.getAsJsonObject("trade").get("tradePayStatus").getAsInt());
        assertEquals(1, trade.getAsJsonObject("trade").get("deliveryType").getAsInt());
        assertEquals("12", trade.getAsJsonObject("tradeExtra").get("numberPlate").getAsString());
        // Kitchen and guest cloud print are off: only the label job was sent when the page returns.
        assertTrue(host.runUntilFront(LogoActivity.class, 15000));
        assertEquals(1, TestServers.backend.printJobs().size());
        assertEquals(15, TestServers.backend.printJobs().get(0).getAsJsonObject().get("opType").getAsInt());
    }
}
