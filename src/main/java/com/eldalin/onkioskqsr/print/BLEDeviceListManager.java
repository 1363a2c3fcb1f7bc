/*
 * Scans for Bluetooth LE devices and keeps a list of those whose names start with WINPOS or
 * Winpos, notifying one listener whenever the list changes. A lazily created singleton holds the
 * scanning flag, the list and the adapter; startScan resets the list, obtains the adapter and
 * starts the scan with mLeScanCallback, which filters and adds devices, while stopScan or destory
 * ends it.
 */
package com.eldalin.onkioskqsr.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.widget.Toast;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;

import java.util.ArrayList;

public class BLEDeviceListManager {

    private static final String TAG = BLEDeviceListManager.class.getSimpleName();
    private boolean scanning; // 是否正处于扫描过程
    public ArrayList<BLEDevice> deviceList; // 搜索到的设备列表
    public DeviceChangedListener listener; // 当设备列表变化时的监听者

    public static BLEDeviceListManager instance;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothManager bluetoothManager;

    /**
     * instance is created on the first call and reused afterwards; the private constructor leaves
     * this as the only way to obtain one.
     */
    public static BLEDeviceListManager getInstance() {
        if (instance == null) {
            instance = new BLEDeviceListManager();
        }

        return instance;
    }

    private BLEDeviceListManager() {
        log("constract");
         try {
            scanning = false;
            deviceList = new ArrayList<BLEDevice>();
            listener = null;
            mBluetoothAdapter = null;

            // 获取bluetoothManager实例，之后获取适配器
             bluetoothManager = (BluetoothManager) DinnerApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
         } catch (Exception ex) {
            ex.printStackTrace();
         }
    }

    public ArrayList<BLEDevice> getDeviceList() {
        return deviceList;
    }

    public boolean startScan(final Context context, final DeviceChangedListener listener) {
        log("startScan");

        // A second startScan while one is running returns false without touching the list or
        // listener; stopScan clears the flag.
        if (scanning) {
            return false;
        }

        // With a null listener the old list is kept, yet the stored listener is still replaced
        // with null below.
        if (listener != null) {
            deviceList.clear();
            listener.deviceChanged();
        }

        // bluetoothAdapter初始化检查及初始化
        mBluetoothAdapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;

        // 设备检查
        if (mBluetoothAdapter == null) {
            Toast.makeText(context, R.string.error_bluetooth_not_supported, Toast.LENGTH_SHORT).show();
            return false;
        }

        setDeviceChangedListener(listener);
        // 发起搜索
        scanning = mBluetoothAdapter.startLeScan(mLeScanCallback);

        return scanning;
    }


    public boolean stopScan() {
        scanning = false;
        if (mBluetoothAdapter != null && mLeScanCallback != null) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        return true;
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    BLEDevice relDevice = new BLEDevice(device.getName(), device.getAddress());
                    // Duplicates are judged by BLEDevice.equals through contains, so a device
                    // already listed is skipped before its name is checked.
                    if (deviceList.contains(relDevice)) {
                        return;
                    }
                    if (relDevice.getName() != null && (relDevice.getName().startsWith("WINPOS") || relDevice.getName().startsWith("Winpos"))) {
                        deviceList.add(relDevice);
                        if (listener != null) {
                            listener.deviceChanged();
                        }
                    }
                }
            };

    public void setDeviceChangedListener(DeviceChangedListener listener) {
        this.listener = listener;
    }

    public interface DeviceChangedListener {
        public void deviceChanged();
    }

    public void destory(){
        log("mLeScanCallback destory");
        stopScan();
    }

    private void log(String msg) {}

}
