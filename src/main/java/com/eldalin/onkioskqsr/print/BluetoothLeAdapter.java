/*
 * Wraps one GATT connection to a BLE printer, kept in bluetoothGatt together with the cached write
 * characteristic. connect opens it after closing any earlier one, and the result arrives on the
 * caller's callback. Service discovery must have finished before print, since getServices() is
 * empty until then and print would find no characteristic. print is synchronized, the other
 * methods are not. close releases the connection and the cache, so the next connection searches
 * again.
 */
package com.eldalin.onkioskqsr.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.util.Log;

/**
 * BLE GATT连接及写数据：数据按20字节分包写入打印机服务中第一个可写的characteristic
 */
public class BluetoothLeAdapter {

    private static final String TAG = "BluetoothLeAdapter";
    // BLE默认MTU下每包可写的字节数
    private static final int PACKET_SIZE = 20;
    // 上一包未写完时重试的次数及间隔(ms)
    private static final int WRITE_RETRY_COUNT = 100;
    /**
     * 100 retries 5 ms apart let one packet wait about half a second before print gives up.
     */
    private static final int WRITE_RETRY_INTERVAL = 5;

    private Context context;
    private BluetoothGatt bluetoothGatt;
    private BluetoothGattCharacteristic writeCharacteristic;

    public BluetoothLeAdapter(Context context) {
        this.context = context;
    }

    /**
     * 连接指定MAC的设备，结果通过callback返回
     */
    public void connect(String mac, BluetoothGattCallback callback) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager == null ? null : bluetoothManager.getAdapter();
        // Without an adapter, or with a MAC that checkBluetoothAddress rejects (it wants
        // upper-case, colon-separated hex), only a log line is written and the callback is never
        // called.
        if (bluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            Log.w(TAG, "Bluetooth unavailable or bad address: " + mac);
            return;
        }
        close();
        // autoConnect false asks for a direct attempt now.
        bluetoothGatt = bluetoothAdapter.getRemoteDevice(mac).connectGatt(context, false, callback);
    }

    public void discoverServices() {
        if (bluetoothGatt != null) {
            bluetoothGatt.discoverServices();
        }
    }

    /**
     * 写数据
     *
     * @param withoutResponse true按WRITE_TYPE_NO_RESPONSE写，false等待设备确认
     * @return 全部写入成功返回true
     */
    public synchronized boolean print(byte[] data, boolean withoutResponse) {
        BluetoothGattCharacteristic characteristic = findWriteCharacteristic();
        if (characteristic == null) {
            return false;
        }
        characteristic.setWriteType(withoutResponse ? BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                : BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        // 45 bytes go out as packets of 20, 20 and 5 at offsets 0, 20 and 40; an empty array sends
        // nothing and returns true.
        for (int offset = 0; offset < data.length; offset += PACKET_SIZE) {
            byte[] packet = new byte[Math.min(PACKET_SIZE, data.length - offset)];
            System.arraycopy(data, offset, packet, 0, packet.length);
            characteristic.setValue(packet);
            int retry = 0;
            // 上一次写操作未完成时writeCharacteristic返回false
            while (!bluetoothGatt.writeCharacteristic(characteristic)) {
                // A packet gets up to 101 attempts; on the last failure the whole print returns
                // false, with earlier packets already sent.
                if (++retry > WRITE_RETRY_COUNT) {
                    Log.w(TAG, "write failed");
                    return false;
                }
                try {
                    Thread.sleep(WRITE_RETRY_INTERVAL);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        return true;
    }

    private BluetoothGattCharacteristic findWriteCharacteristic() {
        if (writeCharacteristic == null && bluetoothGatt != null) {
            for (BluetoothGattService service : bluetoothGatt.getServices()) {
                // 跳过Generic Access(0x1800)、Generic Attribute(0x1801)两个标准服务
                String uuid = service.getUuid().toString();
                if (uuid.startsWith("00001800-") || uuid.startsWith("00001801-")) {
                    continue;
                }
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    // The first characteristic with either write property wins, in the order
                    // services and characteristics are listed.
                    if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        writeCharacteristic = characteristic;
                        return writeCharacteristic;
                    }
                }
            }
        }
        return writeCharacteristic;
    }

    public void disconnect() {
        // Only drops the link; the BluetoothGatt and cached characteristic stay, so close is still
        // needed to release them.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
        }
    }

    public void close() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        writeCharacteristic = null;
    }
}
