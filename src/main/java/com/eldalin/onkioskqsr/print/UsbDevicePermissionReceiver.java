/*
 * Handles a USB permission result broadcast. When the intent carries a device and a true grant
 * flag, it asks the shared UsbDeviceManager to connect that device.
 */
package com.eldalin.onkioskqsr.print;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

public class UsbDevicePermissionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

        if(device != null) {
            // A missing grant flag counts as denied, and denied broadcasts are ignored.
            if(intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                UsbDeviceManager usbManager = UsbDeviceManager.getInstance();
                usbManager.connectDevice(manager, device);
            }
        }
    }
}
