package com.eldalin.onkioskqsr;

import android.content.Context;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.print.ticket.PrintService;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A supported USB printer found at start-up is stored and asked for permission;
 * the permission broadcast reaches the manifest receiver, which connects it; the settings screen
 * shows the handover the backend sums from this pad's payments and prints it through PrintService.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoverPrintTest {
    private final KioskHost host = new KioskHost(false);
    private final TestPrinter printer = new TestPrinter();

    @Test
    public void usbPrinterIsConnectedAndPrintsTheHandover() throws Exception {
        TestServers.start();
        Context app = RuntimeEnvironment.getApplication();
        printer.plugIn();
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        assertEquals(1, GlobalFileStorage.getPrinterType(app));
        assertEquals(printer.device().getDeviceName(), GlobalFileStorage.getPrinterName(app));

        // The user allows access: the system's permission broadcast reaches the manifest receiver.
        assertTrue(printer.allow(host));

        // A Meituan ticket redeemed on this pad earlier: 25.00 paid under pay mode -24.
        post("/CalmRouter/v1/trade/create+cash", "{\"deviceID\":\"860001\",\"content\":{\"trade\":{\"uuid\":\"t-1\","
                + "\"tradeItems\":[],\"tradeExtra\":{}},\"payment\":{\"payments\":[{\"paymentItems\":[{\"payModeId\":-24,"
                + "\"relateId\":\"1234567890\",\"usefulAmount\":25.00}]}]}}}");

        host.click("设置");
        assertTrue(host.runUntilFront(SettingActivity.class, 5000));
        assertTrue(host.runUntilShown("860001", 10000));
        assertTrue(KioskHost.texts(host.screen()).contains("25"));
        host.click("打印");
        assertTrue(host.runUntil(() -> {
            String text = printer.text();
            return text.contains("交班单") && text.matches("(?s).*美团券 +25\\n.*");
        }, 10000));
    }

    private static void post(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(BuildConfig.baseUrl + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
