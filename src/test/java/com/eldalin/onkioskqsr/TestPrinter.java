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

import com.eldalin.onkioskqsr.print.UsbDeviceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * A supported USB receipt printer under Robolectric: plugged in, access allowed by the user (the
 * system's permission broadcast), and what the app writes to its connection collected as text.
 */
public class TestPrinter {
    private final UsbManager usbManager = (UsbManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.USB_SERVICE);
    private final UsbDevice device = usbPrinter();
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    public UsbDevice device() {
        return device;
    }

    /** Plugged in, no access granted yet. */
    public void plugIn() {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
    }

    /**
     * The user allows access: the system answers the app's permission request with its broadcast.
     * Returns whether the app connected the printer; from then on its output is collected.
     */
    public boolean allow(KioskHost host) throws Exception {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.eldalin.onkioskfsr.action.USB_DEVICE_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        if (!host.runUntil(() -> UsbDeviceManager.getInstance().isDeviceConnected(), 10000)) {
            return false;
        }
        read();
        return true;
    }

    /** All the printer has received so far, decoded as the app encodes it (GBK). */
    public String text() throws Exception {
        synchronized (printed) {
            return printed.toString("GBK");
        }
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
    private void read() {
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
}
