/*
 * Drives a USB receipt printer through one background thread that has its own Looper. Public calls
 * from any thread pack text, feed counts, raw bytes, or connect and disconnect requests into
 * Messages. WorkHandler runs those Messages in queue order against the shared static Pos and
 * USBPrinting objects. getInstance builds both objects, and init must have started the thread
 * before connectDevice or any print call, because those calls need workHandler and mLooper.
 * deviceStatus is set by connectDevice, by disconnect and by the worker's connect result, and the
 * public print methods queue work only while it reads CONNECTED.
 */
package com.eldalin.onkioskqsr.print;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lvrenyang.io.Pos;
import com.lvrenyang.io.USBPrinting;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UsbDeviceManager implements PrintManage {
    private static final String TAG = "UsbDeviceManager";

    private static UsbDeviceManager instance;

    // Device most recently passed to connectDevice
    private UsbDevice device;

    /**
     * Written both from the caller's thread and from the worker thread. It stays null until the
     * first connectDevice or disconnect, so until then every print method does nothing.
     */
    private DeviceConnectStatus deviceStatus;
    /**
     * Called on the caller's thread for the status set in connectDevice, and on the worker thread
     * for the final connect result.
     */
    private DeviceStatusChanged statusListener;

    private Thread workThread;

    /**
     * These are static and are replaced whenever the constructor runs. Only the worker thread and
     * isDeviceConnected use them.
     */
    private static Pos pos;
    private static USBPrinting usb;

    /**
     * Message codes handled by WorkHandler: the MSG_ codes are connection requests and the CMD_
     * codes are printer output.
     */
    private static final int MSG_DEVICE_CONNECT = 10;
    private static final int MSG_DEVICE_DISCONNECT = 11;
    private static final int CMD_WRITE = 20;
    private static final int CMD_POS_STEXTOUT = 21;
    private static final int CMD_POS_FEEDLINE = 22;

    /**
     * Bundle keys that each command reuses with its own meaning. For example, INT_PARAMETER_1
     * holds the alignment for text, the line count for feeds and the offset for raw writes.
     */
    private static final String PARCEL_PARAMETER_1 = "parcelParameter1";
    private static final String BYTES_PARAMETER_1 = "bytesParameter1";
    private static final String INT_PARAMETER_1 = "intParameter1";
    private static final String INT_PARAMETER_2 = "intParameter2";
    private static final String STRING_PARAMETER_1 = "stringParameter1";

    /**
     * Line width counted in GBK bytes, used only by printlnFullRepeatLine to size a repeated
     * pattern.
     */
    private static final int PAGE_WIDTH = 48;

    /**
     * Set by the worker thread once its Looper is prepared and null until then. Senders check it,
     * together with mLooper, before queuing anything.
     */
    public static Handler workHandler = null;
    private static Looper mLooper = null;

    public interface DeviceStatusChanged {

        /**
         * Called when the connection status of a device changes.
         *
         * @param device the device concerned
         * @param status the new connection status
         */
        public void deviceStatusChanged(UsbDevice device, DeviceConnectStatus status);
    }

    /**
     * Runs on the work thread, so every printer and USB call happens there, one at a time, in the
     * order the messages were sent.
     */
    private class WorkHandler extends Handler {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle _bundle;
            switch (msg.what) {
                case CMD_POS_STEXTOUT:
                    _bundle = msg.getData();
                    int nAlign = _bundle.getInt(UsbDeviceManager.INT_PARAMETER_1);
                    String pszString = _bundle.getString(UsbDeviceManager.STRING_PARAMETER_1);
                    // Text is encoded as GBK. The single scale factor from convertFontSize is used
                    // for both width and height, with origin 0 and font type and style 0.
                    String kCoding = "GBK";
                    int nOrgx = 0;
                    int nWidthTimes = _bundle.getInt(UsbDeviceManager.INT_PARAMETER_2);
                    int nHeightTimes = nWidthTimes;
                    int nFontType = 0;
                    int nFontStyle = 0;
                    // Alignment is set before the text is written; the left, center and right
                    // methods send 0, 1 and 2.
                    pos.POS_S_Align(nAlign);
                    pos.POS_S_TextOut(pszString, kCoding, nOrgx, nWidthTimes, nHeightTimes, nFontType, nFontStyle);
                    break;
                case CMD_POS_FEEDLINE:
                    _bundle = msg.getData();
                    int line = _bundle.getInt(UsbDeviceManager.INT_PARAMETER_1);
                    // Issues one POS_FeedLine per requested line, so a count of zero or less feeds
                    // nothing.
                    for (int i = 0; i < line; i++) {
                        pos.POS_FeedLine();
                    }
                    break;
                case CMD_WRITE:
                    _bundle = msg.getData();
                    byte[] buffer = _bundle.getByteArray(UsbDeviceManager.BYTES_PARAMETER_1);
                    int offset = _bundle.getInt(UsbDeviceManager.INT_PARAMETER_1);
                    int count = _bundle.getInt(UsbDeviceManager.INT_PARAMETER_2);
                    pos.IO.Write(buffer, offset, count);
                    break;
                case MSG_DEVICE_CONNECT:
                    // Binds Pos to the USB transport before opening, so later commands written
                    // through pos reach this device.
                    pos.Set(usb);
                    UsbManager usbManager = (UsbManager) msg.obj;
                    UsbDevice device = msg.getData().getParcelable(PARCEL_PARAMETER_1);
                    // Opening happens here, off the caller's thread. The result replaces
                    // CONNECTING and is reported to the listener from this thread.
                    boolean _status = usb.Open(usbManager, device);
                    if(_status) {
                        deviceStatus = DeviceConnectStatus.CONNECTED;
                    } else {
                        deviceStatus = DeviceConnectStatus.CONNECTFAILED;
                    }
                    notifyDevice(deviceStatus);
                    break;
                case MSG_DEVICE_DISCONNECT:
                    try {
                        // Exceptions from closing are only printed; disconnect has already set the
                        // state to UNCONNECTED.
                        usb.Close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Building the instance also replaces the static Pos and USBPrinting objects.
     */
    private UsbDeviceManager() {
        initUsbPrint();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static UsbDeviceManager getInstance() {
        if(null == instance) {
            instance = new UsbDeviceManager();
        }
        return instance;
    }

    /**
     * Starts the worker only when either handle is missing. The thread fills the handles
     * asynchronously, so a connectDevice made before the thread runs Looper.prepare still fails at
     * once with CONNECTFAILED.
     */
    public void init() {
        if(null == workHandler || null == mLooper) {
            startWorkThread();
        }
    }

    private void initUsbPrint() {
        usb = new USBPrinting();
        pos = new Pos();
    }

    private void startWorkThread() {
        workThread = new Thread() {
            @Override
            public void run() {
                // mLooper is assigned before workHandler. loop() then blocks for the thread's
                // lifetime and processes queued messages.
                Looper.prepare();
                UsbDeviceManager.mLooper = Looper.myLooper();
                if (null == mLooper) {
                    Log.d(TAG, "mLooper is null pointer");
                } else {
                    Log.d(TAG, "mLooper is valid");
                }
                // A Handler built with no arguments binds to the Looper of the current thread,
                // here the work thread.
                workHandler = new UsbDeviceManager.WorkHandler();
                Looper.loop();
            }
        };
        workThread.start();
    }

    /*********************************************************************************
     * USB device management
     *********************************************************************************/

    public void setStatusListener(DeviceStatusChanged listener) {
        this.statusListener = listener;
    }

    public void connectDevice(UsbManager manager, UsbDevice device) {
        // A request made while another is in flight is dropped. The earlier device is kept and no
        // listener call is made.
        if(this.deviceStatus == DeviceConnectStatus.CONNECTING) {
            return;
        }
        // Stored before queuing so that notifyDevice reports this device with each status.
        this.device = device;

        if(null != workHandler && null != mLooper) {
            Message msg = workHandler.obtainMessage(MSG_DEVICE_CONNECT);
            msg.obj = manager;

            Bundle data = new Bundle();
            data.putParcelable(PARCEL_PARAMETER_1, device);
            msg.setData(data);

            // Set before queuing, so the worker's CONNECTED or CONNECTFAILED is not overwritten.
            this.deviceStatus = DeviceConnectStatus.CONNECTING;
            workHandler.sendMessage(msg);
        } else {
            // With no running worker, nothing is queued and failure is reported immediately.
            this.deviceStatus = DeviceConnectStatus.CONNECTFAILED;
            if(null == workHandler) {
                Log.d(TAG, "connectDevice, workHandler is null pointer");
            }
            if(null == mLooper) {
                Log.d(TAG, "connectDevice, mLooper is null pointer");
            }
        }
        // The listener hears CONNECTING (or CONNECTFAILED, or the worker's result if it has already
        // come) now; the final result comes from the worker thread.
        notifyDevice(deviceStatus);
    }

    /**
     * Queues the close and resets the state at once, so print methods stop even before the worker
     * has closed the port. With no worker, only the state is reset.
     */
    public void disconnect() {
        if(null != workHandler && null != mLooper) {
            workHandler.sendEmptyMessage(MSG_DEVICE_DISCONNECT);
        } else {
            if(null == workHandler) {
                Log.d(TAG, "connectDevice, workHandler is null pointer");
            }
            if(null == mLooper) {
                Log.d(TAG, "connectDevice, mLooper is null pointer");
            }
        }
        this.device = null;
        this.deviceStatus = DeviceConnectStatus.UNCONNECTED;
    }

    /**
     * Asks the transport directly, so the answer can differ from getConnectStatus, for example
     * during CONNECTING or just after disconnect before the close has run.
     */
    public boolean isDeviceConnected() {
        return usb.IsOpened();
    }

    /*********************************************************************************
     * Print commands sent to the printer
     *********************************************************************************/

    public boolean test() {
        // Queues a fixed sample of aligned lines at two sizes, then feeds and a cut. It returns
        // true only if nothing threw, even though the print calls silently do nothing when not
        // connected.
        boolean hasDone = false;
        try {
            printlnLeftAlignLine("\u5de6\u5bf9\u9f50\u6253\u5370\u6d4b\u8bd5\u5c0f\u5b57\u4f53", FontSize.FONT_SIZE_DEFAULT);
            printlnLeftAlignLine("\u5de6\u5bf9\u9f50\u6253\u5370\u6d4b\u8bd5\u5927\u5b57\u4f53", FontSize.FONT_SIZE_THREE);

            printlnCenterAlignLine("\u5c45\u4e2d\u5bf9\u9f50\u6253\u5370\u6d4b\u8bd5\u5c0f\u5b57\u4f53", FontSize.FONT_SIZE_DEFAULT);
            printlnCenterAlignLine("\u5c45\u4e2d\u5bf9\u9f50\u6253\u5370\u6d4b\u8bd5\u5927\u5b57\u4f53", FontSize.FONT_SIZE_THREE);

            printlnRightAlignLine("\u53f3\u5bf9\u9f50\u6253\u5370\u6d4b\u8bd5\u5c0f\u5b57\u4f53", FontSize.FONT_SIZE_DEFAULT);
            printlnRightAlignLine("\u53f3\u5bf9\u9f50\u6253\u5370\u6d4b\u8bd5\u5927\u5b57\u4f53", FontSize.FONT_SIZE_THREE);

            printBlankLine(3);
            printQRCode("text");
            printBlankLine(4);

            cutPage();
            // Blocks the calling thread for 1200 ms after queuing; the printing itself runs on the
            // worker.
            Thread.sleep(1200);
            hasDone = true;
        } catch (Exception e) {
            Log.e(TAG, "\u8bf7\u66f4\u6362\u6210\u7cfb\u7edf\u652f\u6301\u7684\u5b57\u7b26\u96c6");
        }
        return hasDone;
    }

    /**
     * Returns false when not connected, when line is not positive, or when no worker is running.
     * True means the feed was queued, not that it was printed.
     */
    public boolean printBlankLine(int line) {
        return deviceStatus == DeviceConnectStatus.CONNECTED && line > 0
                && sendFeedLineCmd(line);
    }

    public boolean cutPage() {
        if(deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        } else {
            // These bytes are sent raw through pos.IO.Write on the worker thread, and true only
            // means they were queued.
            byte[] cutCmd = new byte[] { 0x1b, 0x6d };
            sendWriteCmd(cutCmd);
            return true;
        }
    }

    @Override
    public boolean printQRCode(String text) throws UnsupportedEncodingException {
        boolean isDone = false;
        return isDone;
    }

    public boolean printlnFullRepeatLine(String content) throws IOException {
        boolean isDone = false;
        if(deviceStatus == DeviceConnectStatus.CONNECTED && !TextUtils.isEmpty(content)) {
            StringBuilder builder = new StringBuilder();
            // For example, "-" is 1 GBK byte and gives 48 copies, while a 5-byte pattern gives 9
            // copies (45 bytes). Content longer than 48 bytes gives 0 copies, so only the newline
            // added by sendPrintlnCmd is printed.
            int repeatTimes = PAGE_WIDTH / content.getBytes("gbk").length;
            for(int i = 0; i < repeatTimes; i++) {
                builder.append(content);
            }
            sendPrintlnCmd(builder.toString(), 0, FontSize.FONT_SIZE_DEFAULT);
            isDone = true;
        }
        return isDone;
    }

    /**
     * Unlike printBlankLine, this throws when no worker is running. When not connected or when
     * line is not positive, it returns silently.
     */
    public void printlnBlankLine(int line) throws IOException {
        if(deviceStatus == DeviceConnectStatus.CONNECTED && line > 0) {
            boolean sendSuccess = sendFeedLineCmd(line);
            if(!sendSuccess) {
                throw new IOException("printlnBlankLine failed");
            }
        }
    }

    /**
     * Does nothing when not connected or when content is null or empty. It throws IOException only
     * when the worker handles are missing.
     */
    public void printlnRightAlignLine(String content, FontSize fontSize) throws IOException {
        if(deviceStatus == DeviceConnectStatus.CONNECTED && !TextUtils.isEmpty(content)) {
            sendPrintlnCmd(content, 2, fontSize);
        }
    }

    public void printlnCenterAlignLine(String content, FontSize fontSize) throws IOException {
        if(deviceStatus == DeviceConnectStatus.CONNECTED && !TextUtils.isEmpty(content)) {
            sendPrintlnCmd(content, 1, fontSize);
        }
    }

    public void printlnLeftAlignLine(String content, FontSize fontSize) throws IOException {
        if(deviceStatus == DeviceConnectStatus.CONNECTED && !TextUtils.isEmpty(content)) {
            sendPrintlnCmd(content, 0, fontSize);
        }
    }

    /**
     * Maps a font size to the printer's text scale factor.
     *
     * @param fontSizeEnum
     * @return scale factor passed to the printer
     */
    private int convertFontSize(FontSize fontSizeEnum) {
        // FONT_SIZE_ONE and FONT_SIZE_TWO map to 0 and FONT_SIZE_THREE maps to 1. Any other value,
        // including FONT_SIZE_DEFAULT, stays 0, and a null size throws NullPointerException from
        // the switch.
        int fontSize = 0;
        switch (fontSizeEnum) {
            case FONT_SIZE_ONE:
                fontSize = 0;
                break;
            case FONT_SIZE_TWO:
                fontSize = 0;
                break;
            case FONT_SIZE_THREE:
                fontSize = 1;
                break;
            default:
                break;
        }
        return fontSize;
    }

    /**
     * Queues a line of text for printing on the work thread.
     * @param content
     * @param alain
     * @param fontSize
     */
    private void sendPrintlnCmd(String content, int alain, FontSize fontSize) throws IOException {
        // Both handles must be set; otherwise an IOException reaches the public print methods that
        // call this.
        if (null == workHandler || null == mLooper) {
            throw new IOException("workHandler is null pointer");
        }
        Message msg = workHandler.obtainMessage(CMD_POS_STEXTOUT);
        Bundle data = new Bundle();
        // A newline is appended so that each call ends its own line.
        data.putString(STRING_PARAMETER_1, content + "\n");
        data.putInt(INT_PARAMETER_1, alain);
        data.putInt(INT_PARAMETER_2, convertFontSize(fontSize));
        msg.setData(data);
        workHandler.sendMessage(msg);
    }

    private boolean sendFeedLineCmd(int line) {
        if (null != workHandler && null != mLooper) {
            Message msg = workHandler.obtainMessage(CMD_POS_FEEDLINE);
            Bundle data = new Bundle();
            data.putInt(INT_PARAMETER_1, line);
            msg.setData(data);
            workHandler.sendMessage(msg);
            return true;
        }
        return false;
    }

    private void sendWriteCmd(byte[] buffer) {
        // A null or empty buffer, or a missing handler, is dropped silently.
        if (buffer == null || buffer.length == 0 || null == workHandler) {
            return;
        }
        // Message.obtain with the handler sets the message's target, and getData creates the
        // Bundle if there is none, so filling it in place is enough.
        Message msg = Message.obtain(workHandler, CMD_WRITE);
        Bundle bundle = msg.getData();
        bundle.putByteArray(BYTES_PARAMETER_1, buffer);
        bundle.putInt(INT_PARAMETER_1, 0);
        bundle.putInt(INT_PARAMETER_2, buffer.length);
        workHandler.sendMessage(msg);
    }

    /**
     * Runs on whichever thread calls it and does nothing when no listener is set.
     */
    private void notifyDevice(DeviceConnectStatus status) {
        if(null != statusListener) {
            statusListener.deviceStatusChanged(device, status);
        }
    }

    public UsbDevice getConnectedDevice() {
        // Returns the stored device only while CONNECTED, whereas getCurrentDevice returns it in
        // any state, including CONNECTING and CONNECTFAILED.
        return deviceStatus == DeviceConnectStatus.CONNECTED ? device : null;
    }

    public UsbDevice getCurrentDevice() {
        return device;
    }

    @Override
    public DeviceConnectStatus getConnectStatus() {
        return deviceStatus;
    }
}
