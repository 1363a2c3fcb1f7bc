/*
 * Drives a receipt printer over Bluetooth Low Energy through one shared instance. connectDevice
 * opens a GATT connection with a 20-second time-out, and the GATT callback, the timer and
 * disconnect move deviceStatus through the DeviceConnectStatus values, reporting each change to
 * one listener. Print methods build byte sequences for text with alignment and size commands,
 * blank lines, QR codes, item rows and bitmaps. Some hand one buffer straight to the adapter;
 * others stream several writes through sendBluetoothPrintCommand, which drops data unless
 * CONNECTED and pauses after each write. Nothing prints until a connection reaches CONNECTED.
 */
package com.eldalin.onkioskqsr.print;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.print.ticket.LineItem;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BLEDeviceManager implements PrintManage {

    private static final String TAG = "BLEDeviceManager";
    private final static String DEFAULT_CHARSET = "";

    /**
     * The device from the latest connectDevice call. It is kept through CONNECTING and
     * CONNECTFAILED and cleared only by disconnect.
     */
    private BLEDevice device;
    /**
     * Starts as null, not UNCONNECTED, so getConnectStatus returns null before the first
     * connectDevice call. It is written by connectDevice, the GATT callback, the time-out task and
     * disconnect.
     */
    private DeviceConnectStatus deviceStatus;
    private static BLEDeviceManager deviceManager;
    private BluetoothLeAdapter bluetoothLeAdapter;

    /**
     * Only one listener is held. Each connectDevice call replaces it, and disconnect leaves it in
     * place.
     */
    private DeviceStatusChanged statusListener;
    /**
     * Time-out timer of the latest attempt. It is not cancelled on success; instead the task
     * checks that the status is still CONNECTING.
     */
    private Timer connectTimer;

    /**
     * Callbacks from the GATT connection opened in connectDevice. Only connection-state changes
     * alter deviceStatus; the other methods just log.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status,
                int newState) {
            // On connect, service discovery starts and the listener is told CONNECTED. The pending
            // time-out then finds a status other than CONNECTING and does nothing.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server.");
                bluetoothLeAdapter.discoverServices();
                deviceStatus = DeviceConnectStatus.CONNECTED;
                notifyDevice(DeviceConnectStatus.CONNECTED);
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server.");
                // disconnect sets UNCONNECTED before closing, so a drop it caused is reported as
                // UNCONNECTED. Any other drop, including one after a successful connect, becomes
                // CONNECTFAILED.
                if(deviceStatus == DeviceConnectStatus.UNCONNECTED) {
                    notifyDevice(DeviceConnectStatus.UNCONNECTED);
                }else{
                    deviceStatus = DeviceConnectStatus.CONNECTFAILED;
                    notifyDevice(DeviceConnectStatus.CONNECTFAILED);
                }
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.d(TAG, "onServicesDiscovered received: " + status);
        }

        @Override
        // Result of a characteristic read operation
        public void onCharacteristicRead(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            Log.d(TAG, "onCharacteristicRead");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.d(TAG, characteristic.getValue().toString());
        }

        public void onCharacteristicWrite(BluetoothGatt gatt,
                                          BluetoothGattCharacteristic characteristic,
                                          int status){
            super.onCharacteristicWrite(gatt, characteristic, status);
            try{
                // Decodes the written bytes only for logging; an encoding failure is logged and
                // otherwise ignored.
                String sSend = new String(characteristic.getValue(), DEFAULT_CHARSET);
                Log.d(TAG, "characteristic UUID="
                        + characteristic.getUuid() + ";"+ sSend);
            }
            catch(UnsupportedEncodingException e)
            {
                Log.d(TAG, "onCharacteristicWrite excepiton");
            }
        }

        public void onDescriptorWrite(BluetoothGatt gatt,
                                      BluetoothGattDescriptor descriptor,
                                      int status){
            super.onDescriptorWrite(gatt, descriptor, status);
        }

    };

    /**
     * Synchronized so concurrent first calls create a single instance. The adapter is built once,
     * from the application instance, in the constructor.
     */
    public static synchronized BLEDeviceManager getInstance() {
        if (deviceManager == null) {
            deviceManager = new BLEDeviceManager();
        }
        return deviceManager;
    }

    private BLEDeviceManager() {
        bluetoothLeAdapter = new BluetoothLeAdapter(DinnerApplication.getInstance());
    }

    private void startConnectTimeOutTask() {
        // A timer left from an earlier attempt would close this one.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = new Timer();
        TimerTask task = new TimerTask(){
            public void run() {
                // Acts only if the attempt is still pending. A connect or failure reported first
                // has already changed the status, so the task then does nothing.
                if (deviceStatus == DeviceConnectStatus.CONNECTING) {
                    notifyDevice(DeviceConnectStatus.CONNECTFAILED);
                    deviceStatus = DeviceConnectStatus.CONNECTFAILED;
                    bluetoothLeAdapter.close();
                }
            }
        };
        connectTimer.schedule(task, 20000);
    }

    public BLEDeviceManager connectDevice(BLEDevice aDevice, DeviceStatusChanged statusListener) {
        // A call made while an attempt is still CONNECTING is ignored and keeps the earlier device
        // and listener. From any other status, including CONNECTED, a new attempt starts.
        if(deviceStatus != DeviceConnectStatus.CONNECTING) {
            // The timer starts before the connect call so the time-out covers the whole attempt.
            // The listener is stored before the CONNECTING notification below so that it receives
            // it.
            startConnectTimeOutTask();
            this.device = aDevice;
            this.statusListener = statusListener;
            deviceStatus = DeviceConnectStatus.CONNECTING;
            bluetoothLeAdapter.connect(aDevice.getMac(), mGattCallback);
            notifyDevice(DeviceConnectStatus.CONNECTING);
        }
        return this;
    }

    /**
     * Does nothing when no listener is set. It may run on the caller's thread, the Timer thread or
     * within the GATT callback.
     */
    private void notifyDevice(DeviceConnectStatus aStatus) {
        if (statusListener != null) {
            statusListener.deviceStatusChanged(device, aStatus);
        }
    }

    @Override
    public boolean test() {
        // Prints a fixed sample: three alignments at default and large size, then a QR code, feed
        // and cut. Any exception returns false, and the final sleep holds the caller for 1.2
        // seconds after the cut is sent.
        try {
            // ALIGN_LEFT
            printlnLeftAlignLine("左对齐打印测试小字体", FontSize.FONT_SIZE_DEFAULT);
            printlnLeftAlignLine("左对齐打印测试大字体", FontSize.FONT_SIZE_THREE);
            // ALIGN_CENTER
            printlnCenterAlignLine("居中对齐打印测试小字体", FontSize.FONT_SIZE_DEFAULT);
            printlnCenterAlignLine("居中对齐打印测试大字体", FontSize.FONT_SIZE_THREE);
            // ALIGN_RIGHT
            printlnRightAlignLine("右对齐打印测试小字体", FontSize.FONT_SIZE_DEFAULT);
            printlnRightAlignLine("右对齐打印测试大字体", FontSize.FONT_SIZE_THREE);

            printBlankLine(3);
            printQRCode("text");
            printBlankLine(4);
            cutPage();
            Thread.sleep(1200);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "请更换成系统支持的字符集");
            return false;
        }
    }

    @Override
    public boolean printBlankLine(int index) {
      // This and the next four print methods return the adapter's own print result instead of
      // going through sendBluetoothPrintCommand, so they get no pause after the write.
      if (deviceStatus != DeviceConnectStatus.CONNECTED) {
          return false;
      }
        return bluetoothLeAdapter.print(printBlankLineCommand(index), true);
    }

    public boolean printLeft(String content, boolean isBig) throws UnsupportedEncodingException {
        if (deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        }
        return bluetoothLeAdapter.print(printLeftCommand(content, isBig), true);
    }

    public boolean printMiddle(String content, boolean isBig) throws UnsupportedEncodingException {
        if (deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        }
        return bluetoothLeAdapter.print(printMiddleCommand(content, isBig), true);
    }

    public boolean printRight(String content, boolean isBig) throws UnsupportedEncodingException {
        if (deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        }
        return bluetoothLeAdapter.print(printRightCommand(content, isBig), true);
    }

    @Override
    public boolean cutPage() {
        if (deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        }
        return bluetoothLeAdapter.print(cutPageCommand(), true);
    }

    @Override
    public boolean printQRCode(String content) throws UnsupportedEncodingException {
        if (deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        }
        // Returns true once the writes are sent, because sendBluetoothPrintCommand reports nothing
        // back.
        printQRCodeCommand(content);
        return true;
    }

    /**
     * One line feed (0x0A) per requested line; for example, 3 gives {0x0A, 0x0A, 0x0A}. A count of
     * 0 gives an empty array, and a negative count throws NegativeArraySizeException.
     */
    public byte[] printBlankLineCommand(int index) {
        byte[] blankLineByte = new byte[index];
        for(int i = 0; i < index; i++) {
            blankLineByte[i] = 0x0A;
        }

        return blankLineByte;
    }

    /**
     * Builds prefix + content + newline and encodes it as one buffer; isBig selects which mode
     * prefix is used.
     */
    public byte[] printLeftCommand(String content, boolean isBig) throws UnsupportedEncodingException {
        String s0;
        if(isBig) {
            byte[] viewMode = {};
            s0 = new String(viewMode, DEFAULT_CHARSET);
        }else{
            byte[] viewMode = {};
            s0 = new String(viewMode, DEFAULT_CHARSET);
        }

        StringBuffer buff = new StringBuffer();
        buff.append(s0);
        buff.append(content);
        buff.append("\n");
        return buff.toString().getBytes(DEFAULT_CHARSET);
    }

    public byte[] printMiddleCommand(String content, boolean isBig) throws UnsupportedEncodingException {
        String s0;
        if (isBig) {
            byte[] viewMode = {};
            s0 = new String(viewMode, DEFAULT_CHARSET);
        } else {
            byte[] viewMode = {};
            s0 = new String(viewMode, DEFAULT_CHARSET);
        }

        StringBuffer buff = new StringBuffer();
        buff.append(s0);
        buff.append(content);
        buff.append("\n");
        return buff.toString().getBytes(DEFAULT_CHARSET);
    }

    public byte[] printRightCommand(String content, boolean isBig) throws UnsupportedEncodingException {
        String s0;
        if (isBig) {
            byte[] viewMode = {};
            s0 = new String(viewMode, DEFAULT_CHARSET);
        } else {
            byte[] viewMode = {};
            s0 = new String(viewMode, DEFAULT_CHARSET);
        }

        StringBuffer buff = new StringBuffer();
        buff.append(s0);
        buff.append(content);
        buff.append("\n");
        return buff.toString().getBytes(DEFAULT_CHARSET);
    }

    public byte[] cutPageCommand() {
        byte[] cut = {};
        return cut;
    }

    /**
     * Builds the whole QR sequence as one buffer, unlike printQRCodeCommand, which sends each part
     * as its own write.
     */
    public byte[] printQRCodeCommand1(String content) throws UnsupportedEncodingException {
        StringBuffer buff = new StringBuffer();

        byte[] viewMode = {};
        String s0 = new String(viewMode, DEFAULT_CHARSET);
        // The size step falls as the text grows: up to 16 chars gives 0x0a, 17 to 32 gives 0x09,
        // 33 to 64 gives 0x08, 65 to 100 gives 0x07, and over 100 gives 0x06. A 40-char string
        // ends at 0x08 because each later test overrides the earlier ones.
        byte version = 0x0a;
        if (content.length() > 16) {
            version = 0x09;
        }
        if (content.length() > 32) {
            version = 0x08;
        }
        if (content.length() > 64) {
            version = 0x07;
        }
        if (content.length() > 100) {
            version = 0x06;
        }
        byte[] enlarge = {};
        String s1 = new String(enlarge, DEFAULT_CHARSET);
        int contentLength = content.getBytes(DEFAULT_CHARSET).length;
        // Encoded length plus 3, narrowed to a byte: 20 bytes gives 23, while 125 bytes gives 128,
        // which wraps to -128.
        byte encodeLevels = (byte) (contentLength + 3);

        byte[] encodeMode = {};
        String s2 = new String(encodeMode, DEFAULT_CHARSET);

        byte[] terminator = {};
        String s4 = new String(terminator, DEFAULT_CHARSET);

        buff.append(s0);
        buff.append(s1);
        buff.append(s2);
        buff.append(content);
        buff.append(s4);
        buff.append("\n");
        return buff.toString().getBytes(DEFAULT_CHARSET);
    }

    /**
     * Streams the QR sequence as four separate writes: mode, enlarge, encoding mode, then content
     * with terminator and newline.
     */
    public void printQRCodeCommand(String content) throws UnsupportedEncodingException {
        StringBuffer buff = new StringBuffer();
        byte[] viewMode = {};
        sendBluetoothPrintCommand(viewMode);

        byte version = 0x0a;
        if (content.length() > 16) {
            version = 0x09;
        }
        if (content.length() > 32) {
            version = 0x08;
        }
        if (content.length() > 64) {
            version = 0x07;
        }
        if (content.length() > 100) {
            version = 0x06;
        }
        byte[] enlarge = {};
        sendBluetoothPrintCommand(enlarge);

        int contentLength = content.getBytes(DEFAULT_CHARSET).length;
        byte encodeLevels = (byte) (contentLength + 3);

        byte[] encodeMode = {};
        sendBluetoothPrintCommand(encodeMode);

        byte[] terminator = {};
        String s4 = new String(terminator, DEFAULT_CHARSET);

        buff.append(content);
        buff.append(s4);
        buff.append("\n");
        sendBluetoothPrintCommand(buff.toString().getBytes(DEFAULT_CHARSET));
    }

    public void printlnFullRepeatLineCommand(String s) throws IOException {
        StringBuffer buff = new StringBuffer();
        byte[] viewMode1 = {};
        sendBluetoothPrintCommand(viewMode1);

        // Fills a 48-column line with whole copies of s. For example, "-" repeats 48 times, "=-"
        // 24 times, and a 5-byte string 9 times (45 bytes), leaving the rest blank. A string that
        // encodes to zero bytes divides by zero.
        int nums = 48 / (s.getBytes(DEFAULT_CHARSET).length);
        for (int i = 0; i < nums; i++) {
            buff.append(s);
        }
        buff.append("\n");
        sendBluetoothPrintCommand(buff.toString().getBytes(DEFAULT_CHARSET));
    }

    @Override
    public boolean printlnFullRepeatLine(String s) throws IOException {
        if (deviceStatus != DeviceConnectStatus.CONNECTED) {
            return false;
        }
        printlnFullRepeatLineCommand(s);
        return true;
    }

    /**
     * Prints a row of items, optionally pushing the items from reservedIndex on to the end of a
     * 48-column line with a run of spaces. Items with empty content are dropped first. The
     * LineItem objects are the caller's, so the newline appended below also changes them in
     * sourceList.
     */
    public void printlnItemList(ArrayList<LineItem> sourceList, int reservedIndex, int offset) throws IOException {
        ArrayList<LineItem> tempList = new ArrayList<LineItem>();

        for (LineItem item: sourceList) {
            if (!TextUtils.isEmpty(item.content)) {
                if ((item.content).startsWith(" ")) {
                    item.content = item.content.substring(item.content.indexOf(" "));
                }
                tempList.add(item);
            }
        }

        ArrayList<LineItem> list = new ArrayList<LineItem>();
        // Right-aligning needs at least one item before the reserved one; a reservedIndex of 0 or
        // past the end prints the items as they are.
        if ((reservedIndex < tempList.size()) && (reservedIndex > 0)) {
            int width = 0;
            for (int j = 0; j < tempList.size(); j++) {
                if (j == reservedIndex) {
                    // Keeps only the column within the current 48-wide line, so text before the
                    // reserved item that already wrapped counts from its last line.
                    width = width % 48;
                    int remainWidth = 48 - width;
                    System.out.println("line:" + j + "remainWidth:" + remainWidth);

                    // If fewer than offset columns remain, the previous item gets a newline and
                    // the tail starts a fresh line. For example, with offset 8, 44 used columns
                    // leave 4, so the tail wraps.
                    if (remainWidth < offset) {
                        LineItem item = tempList.get(j - 1);
                        item.content = item.content + "\n";
                        width = 0;
                    }

                    // This placeholder lands at list index reservedIndex, because exactly one item
                    // per earlier j has been added. Its content becomes the padding after the
                    // loop.
                    LineItem li = new LineItem("", (byte) 0, (byte) 0, 0);
                    list.add(li);
                }
                // Fonts 0 and 1 count one column per byte, and 0x10 and 0x11 count two (double
                // width). Any other font adds nothing to the width.
                switch ((tempList.get(j)).font) {
                    case 0:
                    case 1:
                        width += (tempList.get(j).content).getBytes(DEFAULT_CHARSET).length;
                        break;
                    case 0x10: // enlarge font roughly
                    case 0x11:
                        width += (tempList.get(j).content).getBytes(DEFAULT_CHARSET).length * 2;
                        break;
                }
                System.out.println("line:" + j + "tempWidth:" + width);
                list.add(tempList.get(j));
            }
            StringBuffer buff = new StringBuffer();
            // Padding is 48 minus the tail's width. Example: with "Burger" (6 bytes), then
            // reserved "9.99" (4), width is 6 at the reserved item, then 10, so 38 spaces make the
            // line total 48. A negative gap adds no spaces.
            int gapWidth = 48 - width;
            for (int i = 0; i < gapWidth; i++) {
                buff.append(" ");
            }
            System.out.println("gapWidth:" + gapWidth);
            list.get(reservedIndex).content = buff.toString();
        } else {
            list.addAll(tempList);
        }
        tempList.clear();
        for (int j = 0; j < list.size(); j++) {
            LineItem item = list.get(j);
            // The first item sets the row's justification with ESC a, and later items set
            // character size with GS !, so the first item's font byte is not sent.
            if (j == 0) {
                byte[] bytes = {};
                sendBluetoothPrintCommand(bytes);

                byte[] align = {0x1b, 0x61, item.align};
                sendBluetoothPrintCommand(align);
            } else {
                byte[] fontSize = {0x1d, 0x21, item.font};
                sendBluetoothPrintCommand(fontSize);
            }

            // Type 0 prints as is and type 1 goes through printInverse. Other types send only the
            // size or alignment command.
            if (item.type == 0) {
                sendBluetoothPrintCommand(item.content.getBytes(DEFAULT_CHARSET));
            } else if (item.type == 1) { // 反显字
                printInverse(item.content);
            }
        }
        sendBluetoothPrintCommand("\n".getBytes(DEFAULT_CHARSET));
    }

    /**
     * Empty or null text sends nothing; otherwise the text is sent between two mode commands.
     */
    public void printInverse(String text) throws IOException {
        if (!TextUtils.isEmpty(text)) {

            byte[] bytes = {};
            sendBluetoothPrintCommand(bytes);
            sendBluetoothPrintCommand(text.getBytes(DEFAULT_CHARSET));
            byte[] selectMode = {};
            sendBluetoothPrintCommand(selectMode);
        }
    }

    /**
     * Builds a GS ! size byte, high nibble for width and low nibble for height: ONE is 0x01
     * (taller), TWO is 0x10 (wider) and THREE is 0x11 (both). These match the widths
     * printlnItemList counts.
     */
    private byte convertFontSize(FontSize fontSizeEnum) {
        byte fontSize;
        switch (fontSizeEnum) {
            case FONT_SIZE_ONE:
                fontSize = 0x01;
                break;
            case FONT_SIZE_TWO:
                fontSize = 0x10;
                break;
            case FONT_SIZE_THREE:
                fontSize = 0x11;
                break;
            default:
                fontSize = 0x00;
                break;
        }
        return fontSize;
    }

    @Override
    public void printlnRightAlignLine(String data, FontSize fontSizeEnum) throws IOException {
        // Empty or null data prints nothing. Otherwise it sends the position command, then the
        // view mode, then the line as a separate write.
        if (!TextUtils.isEmpty(data)) {
            byte fontSize = convertFontSize(fontSizeEnum);
            StringBuffer buff = new StringBuffer();
            byte[] position = {};
            sendBluetoothPrintCommand(position); // 设置打印格式
            byte[] viewMode = {};
            sendBluetoothPrintCommand(viewMode);
            buff.append(data);
            buff.append("\n");
            sendBluetoothPrintCommand(buff.toString().getBytes(DEFAULT_CHARSET));
        }
    }

    @Override
    public void printlnLeftAlignLine(String data, FontSize fontSizeEnum) throws IOException {
        if (!TextUtils.isEmpty(data)) {
            byte fontSize = convertFontSize(fontSizeEnum);
            StringBuffer buff = new StringBuffer();
            byte[] position = {};
            sendBluetoothPrintCommand(position);
            byte[] viewMode = {};
            sendBluetoothPrintCommand(viewMode);
            buff.append(data);
            buff.append("\n");
            sendBluetoothPrintCommand(buff.toString().getBytes(DEFAULT_CHARSET));
        }
    }

    @Override
    public void printlnCenterAlignLine(String data, FontSize fontSizeEnum) throws IOException {
        if (!TextUtils.isEmpty(data)) {
            StringBuffer buff = new StringBuffer();
            byte fontSize = convertFontSize(fontSizeEnum);
            byte[] position = {};
            sendBluetoothPrintCommand(position);
            byte[] viewMode = {};
            sendBluetoothPrintCommand(viewMode);
            buff.append(data);
            buff.append("\n");
            sendBluetoothPrintCommand(buff.toString().getBytes(DEFAULT_CHARSET));
        }
    }

    /**
     * Uses an offset of 8, so the tail wraps to a new line when fewer than 8 columns are left.
     */
    public void printlnItemList(ArrayList<LineItem> sourceList, int reservedIndex) throws IOException {
        printlnItemList(sourceList, reservedIndex, 8);
    }


    /**
     * Synchronized so writes from different threads do not interleave. Data is dropped without
     * error unless CONNECTED. After each write it sleeps 28 ms for more than 20 bytes (the default
     * BLE write payload) or 13 ms otherwise, spacing consecutive writes.
     */
    private synchronized void sendBluetoothPrintCommand(byte[] data) {
        if (deviceStatus == DeviceConnectStatus.CONNECTED) {
            bluetoothLeAdapter.print(data, true);
            try {
                if (data.length > 20) {
                    Thread.sleep(28);
                } else {
                    Thread.sleep(13);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Prints a bitmap in bands 24 rows tall, each preceded by the band header and followed by a
     * newline. The band count is height / 24 + 1, so a 48-row image gives 3 passes, the last with
     * empty columns.
     */
    public void PrintPic(Bitmap bmp) throws IOException {
        byte[] buffer = {};
        sendBluetoothPrintCommand(buffer);

        byte[] selectMode1 = {};
        sendBluetoothPrintCommand(selectMode1);

        byte[] selectMode = {};
        sendBluetoothPrintCommand(selectMode);
        selectMode[0] = 0;
        selectMode[1] = 0;
        selectMode[2] = 0;

        byte[] escBmp = {};

        escBmp[2] = 33;

        System.out.println("bmp width=" + bmp.getWidth());
        // Splits the width into low and high bytes: 384 px gives 128 and 1.
        escBmp[3] = (byte) (bmp.getWidth() % 256);
        escBmp[4] = (byte) (bmp.getWidth() / 256);
        System.out.println("" + escBmp[3]);
        System.out.println("" + escBmp[4]);

        for (int i = 0; i < (bmp.getHeight() / 24 + 1); i++) {
            sendBluetoothPrintCommand(escBmp);
            for (int j = 0; j < bmp.getWidth(); j++) {
                for (int k = 0; k < 24; k++) {
                    // Rows past the bottom of the image stay 0 bits.
                    if ((i * 24 + k) < bmp.getHeight()) {
                        int pixelColor = bmp.getPixel(j, i * 24 + k);
                        int r = Color.red(pixelColor);
                        // A pixel with no red counts as black. Row k sets bit 7 - k % 8 of byte k
                        // / 8, so k = 9 adds 64 to the second byte.
                        if (r == 0) {
                            selectMode[k / 8] += 128 >> (k % 8);
                        }
                    }
                }
                // Sends three bytes per column, then clears them so the next column starts blank.
                sendBluetoothPrintCommand(selectMode);
                selectMode[0] = 0;
                selectMode[1] = 0;
                selectMode[2] = 0;
            }
            byte[] lineEnd = "\n".getBytes();
            sendBluetoothPrintCommand(lineEnd);
        }
    }


    @Override
    public void printlnBlankLine(int num) {

        try {
            byte[] viewMode = {};
            sendBluetoothPrintCommand(viewMode);

            // Each line is a CR LF pair; a num of 0 or less sends only the mode command.
            for (int i = 0; i < num; i++) {
                byte[] carriageReturn = {13};
                byte[] lineFeed = {10};

                String s1 = new String(carriageReturn);
                String s2 = new String(lineFeed);
                sendBluetoothPrintCommand((s1 + s2).getBytes(DEFAULT_CHARSET));
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public void disconnect() {
        // UNCONNECTED is set before the adapter disconnects so the GATT callback reports this as a
        // normal disconnect rather than CONNECTFAILED.
        deviceStatus = DeviceConnectStatus.UNCONNECTED;
        device = null;
        bluetoothLeAdapter.disconnect();
        bluetoothLeAdapter.close();
    }

    public boolean isDeviceConnected() {
        return deviceStatus == DeviceConnectStatus.CONNECTED;
    }

    /**
     * Returns the device only while CONNECTED, unlike getCurrentDevice, which also returns it
     * while connecting or after a failure.
     */
    public BLEDevice getConnectedDevice() {
        if (deviceStatus == DeviceConnectStatus.CONNECTED) {
            return device;
        }
        return null;
    }

    public BLEDevice getCurrentDevice() {
        return device;
    }

    @Override
    public DeviceConnectStatus getConnectStatus() {
        return deviceStatus;
    }


    /**
     * Receives each change reported by notifyDevice, with the device of the latest attempt, which
     * is null after disconnect.
     */
    public interface DeviceStatusChanged {
        void deviceStatusChanged(BLEDevice device, DeviceConnectStatus status);
    }

}
