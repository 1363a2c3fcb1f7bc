// Stand-in for the lvrenyang printer SDK's USB port (com.lvrenyang.io.USBPrinting): opens a USB
// printer through UsbManager and writes to its bulk OUT endpoint.
package com.lvrenyang.io;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class USBPrinting {

    private static final int WRITE_TIMEOUT = 3000;

    private UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mOutEndpoint;

    /**
     * Opens the first interface with a bulk OUT endpoint. False when there is none, the app has no
     * permission for the device, or the interface can't be claimed.
     */
    public synchronized boolean Open(UsbManager usbManager, UsbDevice device) {
        Close();
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                UsbEndpoint endpoint = usbInterface.getEndpoint(j);
                if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK
                        && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                    UsbDeviceConnection connection = usbManager.openDevice(device);
                    if (connection == null)
                        return false;
                    if (!connection.claimInterface(usbInterface, true)) {
                        connection.close();
                        return false;
                    }
                    mConnection = connection;
                    mInterface = usbInterface;
                    mOutEndpoint = endpoint;
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized void Close() {
        if (mConnection != null) {
            mConnection.releaseInterface(mInterface);
            mConnection.close();
            mConnection = null;
            mInterface = null;
            mOutEndpoint = null;
        }
    }

    public synchronized boolean IsOpened() {
        return mConnection != null;
    }

    /**
     * Returns the number of bytes written, or -1 when the port is closed or a transfer fails.
     */
    public synchronized int Write(byte[] buffer, int offset, int count) {
        if (mConnection == null)
            return -1;
        int written = 0;
        while (written < count) {
            int n = mConnection.bulkTransfer(mOutEndpoint, buffer, offset + written, count - written, WRITE_TIMEOUT);
            if (n < 0)
                return -1;
            written += n;
        }
        return written;
    }
}
