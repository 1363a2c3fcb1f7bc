/*
 * Startup screen that shows device and shop details, connects the printer recorded in
 * GlobalFileStorage, starts the push and print services, and sends analytics events that describe
 * the current settings. initPrint moves on to LogoActivity only for stored printer type 1 (USB) or
 * 2 (Bluetooth). Type -1 makes it look for a supported USB printer and store it, but it stays on
 * this screen; other values do nothing. onDestroy stops the two services that onCreate started.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.LauncherAdapter;
import com.eldalin.onkioskqsr.common.Config;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.print.BLEDevice;
import com.eldalin.onkioskqsr.print.BLEDeviceManager;
import com.eldalin.onkioskqsr.print.UsbDeviceListManager;
import com.eldalin.onkioskqsr.print.UsbDeviceManager;
import com.eldalin.onkioskqsr.print.ticket.PrintService;
import com.eldalin.onkioskqsr.push.PushService;
import com.eldalin.onkioskqsr.util.SystemUtil;

import java.util.HashMap;

/**
 * @Description:加载启动页面
 */

public class LauncherActivity extends FullScreenActivity {
    private TextView shopIdView;
    private TextView environmentView;
    private TextView versionView;
    private TextView macAddressView;
    private TextView deviceNoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        initView();
        initPrint();
        //启动推送服务
        PushService.startPushService(this);
        //启动打印服务
        PrintService.startPrintService(this);
        //友盟统计
        sendSettingStatistics();
    }

    /**
     * Each setting read here is reported as one of two event names, except the member-login entry,
     * which sends an event only when it is enabled.
     */
    private void sendSettingStatistics() {
        //打印消费清单
        int printType = GlobalFileStorage.getPrinterType(this);
        if(printType > 0){
            DinnerApplication.sendUmengEventData("Dayinxiaofeiqingdan_kai");
        }else{
            DinnerApplication.sendUmengEventData("Dayinxiaofeiqingdan_guan");
        }
        //分厅口出消费清单
        boolean switchEnable = GlobalFileStorage.getDishGroupPrintSwitch();
        if(switchEnable){
            DinnerApplication.sendUmengEventData("Fentangkouchuxiaofeiqingdan_kai");
        }else{
            DinnerApplication.sendUmengEventData("Fentangkouchuxiaofeiqingdan_guan");
        }
        //取号
        boolean hasFlapperMachine = GlobalFileStorage.getBooleanInfo("isFlapper");
        if(hasFlapperMachine){
            DinnerApplication.sendUmengEventData("Haopaiqucan");
        }else{
            DinnerApplication.sendUmengEventData("Piaojuqucan");
        }
        //会员登录入口
        boolean isCustomerEnable = CustomerManager.getInstance().isAllCustomerEnable();
        if(isCustomerEnable) {
            DinnerApplication.sendUmengEventData("Youhuiyuandenglurukou");
        }
        //用餐方式
        String delivery = GlobalFileStorage.getStringInfo("delivery");
        // Only "here_only" and "carry_only" get their own events; any other stored value is
        // reported with the default event.
        switch(delivery){
            case "here_only":
                DinnerApplication.sendUmengEventData("Neiyong");
                break;
            case "carry_only":
                DinnerApplication.sendUmengEventData("Waidai");
                break;
            default:
                DinnerApplication.sendUmengEventData("Gukexuanze");
                break;
        }
    }

    private void gotoLogoActivity() {
        //进入Logo页面
        Intent intent = new Intent(context, LogoActivity.class);
        startActivity(intent);
    }

    private void initPrint() {
        int printerType = GlobalFileStorage.getPrinterType(this);
        // For -1, tryConnectUsbPrinter stores type 1 when a supported device is found, so the next
        // launch takes the type-1 branch.
        if (printerType == -1) {
            // -1-    尝试连接USB打印机
            tryConnectUsbPrinter();
        } else if (printerType == 1) {
            // 1-     USB 打印机
            connectUsbPrinter();
            // Navigation happens whether or not the stored USB device is still attached.
            gotoLogoActivity();
        } else if (printerType == 2) {
            //2-     蓝牙打印机
            connectBluetoothPrinter();
            gotoLogoActivity();
        }
    }

    private void connectBluetoothPrinter() {
        String printerName = GlobalFileStorage.getPrinterName(this);
        String printerIdentifier = GlobalFileStorage.getPrinterIdentifier(this);

        // Both name and identifier are required; if either is empty, no connection is attempted
        // and the method returns silently.
        if (!TextUtils.isEmpty(printerName) && !TextUtils.isEmpty(printerIdentifier)) {
            BLEDevice bleDevice = new BLEDevice(printerName, printerIdentifier);
            // The listener is null, so this screen is not told whether the connection succeeded.
            BLEDeviceManager.getInstance().connectDevice(bleDevice, null);
        }
    }

    private void tryConnectUsbPrinter() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        UsbDevice device = UsbDeviceListManager.getInstance().getSupportedDevice();
        if (device != null) {
            // Nothing is stored or requested when no supported device is attached.
            UsbDeviceManager.getInstance().init();

            int printerType = 1;
            GlobalFileStorage.savePrinterType(this, printerType);
            // Storing the device name matters because UsbManager.getDeviceList() is keyed by
            // device name, and connectUsbPrinter later looks the printer up with this value.
            GlobalFileStorage.savePrinterName(this, device.getDeviceName());
            // Vendor and product IDs are formatted through the usb_device_identifier_format string
            // resource.
            String printerIdentifier = String.format(getString(R.string.usb_device_identifier_format), device.getVendorId(), device.getProductId());
            GlobalFileStorage.savePrinterIdentifier(this, printerIdentifier);

            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.eldalin.onkioskfsr.action.USB_DEVICE_PERMISSION"), 0);
            // The permission result comes back as a broadcast with this action; the request alone
            // does not open the printer.
            usbManager.requestPermission(device, mPermissionIntent);
        }
    }

    private void connectUsbPrinter() {
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        // If the stored name is not among the attached devices, get returns null and no permission
        // request is made.
        UsbDevice device = deviceList.get(GlobalFileStorage.getPrinterName(this));
        if (device != null) {
            UsbDeviceManager.getInstance().init();
            PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.eldalin.onkioskfsr.action.USB_DEVICE_PERMISSION"), 0);
            usbManager.requestPermission(device, mPermissionIntent);
        }
    }

    private void initView() {
        shopIdView = (TextView) findViewById(R.id.shop_id);
        environmentView = (TextView) findViewById(R.id.environment);
        versionView = (TextView) findViewById(R.id.version);
        macAddressView = (TextView) findViewById(R.id.mac_address);
        deviceNoView = (TextView) findViewById(R.id.code);
        // The return value of this first call is discarded; the device number below comes from a
        // second call.
        DinnerApplication.getInstance().getPadInfo();

        environmentView.setText(Config.getDefaultConfig().getConfigName());
        versionView.setText(String.format(getString(R.string.version_name), SystemUtil.getVersionName()));
        macAddressView.setText(String.format(getString(R.string.mac_address), SystemUtil.getMacAddress()));
        deviceNoView.setText(String.format(getString(R.string.pad_code), DinnerApplication.getInstance().getPadInfo().getTabletNumber()));
        shopIdView.setText(DinnerApplication.getInstance().getShopId());

        ViewGroup itemView = (ViewGroup) findViewById(R.id.launcher);
        findViewById(R.id.quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳出到桌面
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                startActivity(home);
            }
        });

        // The adapter is created for its effect on the launcher view group; the instance is not
        // kept.
        new LauncherAdapter(this, itemView);
    }

    @Override
    protected void onDestroy() {
        //停止推送服务
        PushService.stopPushService(this);
        // Stops the services that onCreate started, so they do not keep running after this screen
        // is gone.
        PrintService.stopPrintService(this);
        super.onDestroy();
    }
}
