package com.eldalin.onkioskqsr;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.print.UsbDeviceManager;
import com.eldalin.onkioskqsr.print.ticket.PrintService;
import com.eldalin.onkioskqsr.ui.LauncherActivity;
import com.eldalin.onkioskqsr.ui.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 4, 17 and 16: a supported USB printer found at start-up is stored and asked for permission;
 * the permission broadcast reaches the manifest receiver, which connects it; the settings screen
 * shows the handover the backend sums from this pad's payments and prints it through PrintService.
 */
@RunWith(RobolectricTestRunner.class)
public class HandoverPrintTest {
    private final KioskHost host = new KioskHost(false);
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Test
    public void usbPrinterIsConnectedAndPrintsTheHandover() throws Exception {
        TestServers.start();
        Context app = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        UsbDevice printer = usbPrinter();
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, false);
        host.launch();
        assertTrue(host.runUntilFront(LauncherActivity.class, 60000));
        assertEquals(1, GlobalFileStorage.getPrinterType(app));
        assertEquals(printer.getDeviceName(), GlobalFileStorage.getPrinterName(app));

        // The user allows access: the system answers the app's permission request with its broadcast.
        shadowOf(usbManager).addOrUpdateUsbDevice(printer, true);
        app.sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.USB_DEVICE_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, printer).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        assertTrue(host.runUntil(() -> UsbDeviceManager.getInstance().isDeviceConnected(), 10000));
        readPrinter();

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
            String text = printedText();
            return text.contains("交班单") && text.matches("(?s).*美团券 +25\\n.*");
        }, 10000));
    }

    /** A printer of a supported vendor/product with one bulk OUT endpoint. */
    private static UsbDevice usbPrinter() {
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", 7, 1, 2);
        printerInterface.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "default", 0, 50);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 1659, 8963, 0, 0, 0, "Prolific", "POS-80", "1.0",
                new UsbConfiguration[]{configuration}, "P001", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "P001";
                    }
                });
    }

    /** Collects what the app writes to the printer's USB connection. */
    private void readPrinter() {
        Object port = ReflectionHelpers.getStaticField(UsbDeviceManager.class, "usb");
        UsbDeviceConnection connection = ReflectionHelpers.getField(port, "mConnection");
        final InputStream in = shadowOf(connection).getOutgoingDataStream();
        Thread reader = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    synchronized (printed) {
                        printed.write(buffer, 0, n);
                    }
                }
            } catch (Exception e) {
                // the pipe closes with the connection
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private String printedText() throws Exception {
        synchronized (printed) {
            return printed.toString("GBK");
        }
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
