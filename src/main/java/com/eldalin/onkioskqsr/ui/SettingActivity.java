/*
 * A kiosk settings screen that chooses between a USB and a Bluetooth printer, stores several
 * order-flow switches through GlobalFileStorage, and fetches and prints a cash handover ticket.
 * onCreate builds a main-looper Handler, loads the stored printer type, sets up each section in
 * turn, then binds PrintService. USB and Bluetooth connect callbacks are posted to that handler;
 * they update the status views, store the printer name and identifier, and rebind the service,
 * because binding only happens while a printer counts as available. The handover section asks the
 * server for the last three days of data, keeps the filtered result in cashHandoverInfo, and
 * passes it to the bound service binder when print is clicked. A stored printer type of 0 or below
 * means no printer, 1 means USB and 2 means Bluetooth.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.BluetoothDeviceAdapter;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.common.entity.Handover;
import com.eldalin.onkioskqsr.common.entity.HandoverItem;
import com.eldalin.onkioskqsr.common.entity.ReportTransferReq;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetHandoverReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetHandoverResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeResp;
import com.eldalin.onkioskqsr.print.BLEDevice;
import com.eldalin.onkioskqsr.print.BLEDeviceListManager;
import com.eldalin.onkioskqsr.print.BLEDeviceManager;
import com.eldalin.onkioskqsr.print.DeviceConnectStatus;
import com.eldalin.onkioskqsr.print.PrintManage;
import com.eldalin.onkioskqsr.print.UsbDeviceListManager;
import com.eldalin.onkioskqsr.print.UsbDeviceManager;
import com.eldalin.onkioskqsr.print.ticket.CashHandoverInfo;
import com.eldalin.onkioskqsr.print.ticket.PrintService;
import com.eldalin.onkioskqsr.ui.view.CustomRadioGroup;
import com.eldalin.onkioskqsr.util.AndroidUtil;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingActivity extends FullScreenActivity{
    /**
     * Cached copy of the stored printer type: 0 or below is none, 1 is USB, 2 is Bluetooth. It is
     * read in initData and read again by isPrinterAvailable, so the radio listener's saves reach
     * later checks.
     */
    private int printerType;
    private CustomRadioGroup radioGroup;
    private RadioButton bluetoothRadioButton;
    private RadioButton usbRadioButton;
    /**
     * Bound to the main looper so that device callbacks, which may arrive on other threads, touch
     * views only on the UI thread. onDestroy also uses it to drop every pending and delayed
     * runnable.
     */
    private Handler mHandler;
    /**
     * The BluetoothDeviceAdapter is built on this same list instance, so it must be cleared and
     * refilled in place, never reassigned, or the adapter would keep showing a stale list.
     */
    private List<BLEDevice> deviceList;
    private View scanDeviceLayout;
    private ListView scanDeviceListView;
    private BluetoothDeviceAdapter deviceAdapter;
    private TextView connectDeviceName;
    private View bluetoothPrinterTestBtn;
    private TextView bluetoothPrinterState;
    private TextView usbPrinterState;
    private View usbPrinterTestBtn;
    /**
     * Counts Bluetooth reconnect attempts after CONNECTFAILED. It is only changed inside the
     * delayed runnable in connectDeviceListener.
     */
    private int connectCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The handler must exist before initUI, because initDeviceScanList can start a scan whose
        // callbacks post to mHandler.
        initHandler();
        // initData must run before initUI: the scan list adapter wraps deviceList, and several
        // init methods branch on printerType.
        initData();
        initUI();
        //启动打印服务用于发起打印请求
        bindPrintService();
    }

    private void initData() {
        deviceList = new ArrayList<>();
        printerType = GlobalFileStorage.getPrinterType(this);
    }

    private void initHandler() {
        mHandler = new Handler(getMainLooper());
    }

    /**
     * Order matters within this sequence. initPrinterSwitchLayout runs first and reads
     * printerType, and initDeviceScanList creates deviceAdapter just before it may call
     * scanBluetoothDevice. Listeners that use fields set later, such as scanDeviceLayout, only
     * fire on user actions after all of these have run.
     */
    private void initUI() {
        initTitleBar();
        initPrinterSwitchLayout();
        initConnectDeviceLayout();
        initDeviceScanList();
        initCloudPrintSetting();
        initTakeFood();
        initDeliverySetting();
        initCheckOnKioskSetting();
        initCheckOnPayWay();
        initGroupCheckTicket();
        initHandoverPrint();
    }

    /**
     * Each checkbox is set from storage before its listener is attached, so restoring the state
     * saves nothing. Each later toggle is saved at once.
     */
    private void initCloudPrintSetting() {
        CheckBox cloudPrintInfoSetting = (CheckBox) findViewById(R.id.setting_cloud_print_guest);
        cloudPrintInfoSetting.setChecked(GlobalFileStorage.getCloudPrintGuestSwitch());
        cloudPrintInfoSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalFileStorage.saveCloudPrintGuestSwitch(isChecked);
            }
        });
        CheckBox cloudPrintDishSetting = (CheckBox) findViewById(R.id.setting_cloud_print_kitchen);
        cloudPrintDishSetting.setChecked(GlobalFileStorage.getCloudPrintKitchenSwitch());
        cloudPrintDishSetting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                GlobalFileStorage.saveCloudPrintKitchenSwitch(isChecked);
            }
        });
    }

    //交班小票打印
    private LinearLayout deviceDataLayout;
    private TextView deviceDataRefresh;
    private TextView deviceDataPrint;
    private TextView deviceDataTime;
    private TextView deviceDataCode;
    private TextView deviceDataPrice;

    /**
     * The section starts hidden, because onRefreshDeviceData finds cashHandoverInfo null on the
     * first call. getHandoverData then fills it in asynchronously and shows the layout only if a
     * usable result arrives.
     */
    private void initHandoverPrint() {
        deviceDataLayout = (LinearLayout) findViewById(R.id.device_data_layout);
        deviceDataRefresh = (TextView) findViewById(R.id.device_data_refresh);
        deviceDataPrint = (TextView) findViewById(R.id.device_data_print);
        deviceDataTime = (TextView) findViewById(R.id.device_data_time);
        deviceDataCode = (TextView) findViewById(R.id.device_data_code);
        deviceDataPrice = (TextView) findViewById(R.id.device_data_price);
        onRefreshDeviceData();
        //首次加载需联网获取
        getHandoverData();
        //刷新点击
        deviceDataRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHandoverData();
            }
        });
        //打印点击
        deviceDataPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing needs three things: handover data with at least one item, a connected
                // printer of the stored type, and a service binder. If any is missing the click
                // does nothing, with no message.
                if (!isCashHandoverInfoValid()) { return; }
                if (!isPrinterAvailable()) { return; }
                // printBinder is set asynchronously in onServiceConnected and cleared on unbind,
                // so a click made just after a rebind can find it null.
                if(printBinder != null) {
                    printBinder.addPrintRequest(cashHandoverInfo);
                }
            }
        });
    }

    /**
     * Shows the group check switch only when the shop's pay list has at least one of its two pay
     * flags set to a non-zero value.
     */
    private void initGroupCheckTicket() {
        View groupTitle = findViewById(R.id.group_title);
        View groupCheckLayout = findViewById(R.id.group_check_layout);
        CheckBox checkBox = (CheckBox) findViewById(R.id.group_check_switch);
        ShopPayModeResp respList = PayManager.getInstance().getPayList();
        if (respList == null) {
            groupTitle.setVisibility(View.GONE);
            groupCheckLayout.setVisibility(View.GONE);
            // Forcing GROUP_SWITCH to false while the switch is hidden stops an earlier true value
            // from staying in effect when it can no longer be changed.
            GlobalFileStorage.putBoolean("GROUP_SWITCH", false);
            return;
        }
        int meiTuan = respList.getOpenMeituanPay();
        int nuoMi = respList.getOpenLuoMiPay();
        // Example: flags 0 and 0 hide the section and store false, while flags 1 and 0 show it
        // with the stored value.
        if (meiTuan == 0 && nuoMi == 0) {
            groupTitle.setVisibility(View.GONE);
            groupCheckLayout.setVisibility(View.GONE);
            GlobalFileStorage.putBoolean("GROUP_SWITCH", false);

        } else {
            groupTitle.setVisibility(View.VISIBLE);
            groupCheckLayout.setVisibility(View.VISIBLE);
            boolean isGroupCheck = GlobalFileStorage.getBooleanInfo("GROUP_SWITCH");
            checkBox.setChecked(isGroupCheck);
            // The listener is attached after setChecked, so restoring the stored value writes
            // nothing back.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    GlobalFileStorage.putBoolean("GROUP_SWITCH", isChecked);
                }
            });
        }
    }

    /**
     * 是否自助点餐设置
     */
    private void initCheckOnKioskSetting() {
        RadioGroup rgCheckOnKioskSetting = (RadioGroup) findViewById(R.id.rg_check_on_kiosk);
        // Here the listener is attached before check(), so the check below can fire it and store
        // the same value again.
        rgCheckOnKioskSetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rb_check_on_kiosk_yes:
                        GlobalFileStorage.putBoolean("notCheckOnKiosk", false);
                        break;

                    case R.id.rb_check_on_kiosk_no:
                        GlobalFileStorage.putBoolean("notCheckOnKiosk", true);
                        break;

                    default:
                        break;
                }
            }
        });
        // The stored flag is inverted: the "yes" button stands for notCheckOnKiosk being false,
        // and "no" for true.
        if (!GlobalFileStorage.getBooleanInfo("notCheckOnKiosk")) {
            rgCheckOnKioskSetting.check(R.id.rb_check_on_kiosk_yes);
        } else {
            rgCheckOnKioskSetting.check(R.id.rb_check_on_kiosk_no);
        }
    }

    private void initCheckOnPayWay() {
        RadioGroup rgCheckOnPayWaySetting = (RadioGroup) findViewById(R.id.rg_check_on_payway);
        rgCheckOnPayWaySetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rb_check_on_zhusao:
                        GlobalFileStorage.putBoolean("KEY_PAYWAY_IS_BEISAO", false);
                        break;

                    case R.id.rb_check_on_beisao:
                        GlobalFileStorage.putBoolean("KEY_PAYWAY_IS_BEISAO", true);
                        break;

                    default:
                        break;
                }
            }
        });
        // rb_check_on_beisao maps to KEY_PAYWAY_IS_BEISAO true and rb_check_on_zhusao to false. A
        // stored false selects rb_check_on_zhusao.
        if (!GlobalFileStorage.getBooleanInfo("KEY_PAYWAY_IS_BEISAO")) {
            rgCheckOnPayWaySetting.check(R.id.rb_check_on_zhusao);
        } else {
            rgCheckOnPayWaySetting.check(R.id.rb_check_on_beisao);
        }
    }

    private void initDeliverySetting() {
        RadioGroup deliverySetting = (RadioGroup) findViewById(R.id.delivery_setting);
        // Saves one of three fixed strings under "delivery"; they must match the case labels in
        // the restore switch below.
        deliverySetting.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int id = group.getCheckedRadioButtonId();
                switch (id) {
                    case R.id.delivery_setting_customer:
                        GlobalFileStorage.putStringInfo("delivery", "customer");
                        break;
                    case R.id.delivery_setting_here_only:
                        GlobalFileStorage.putStringInfo("delivery", "here_only");
                        break;
                    case R.id.delivery_setting_carry_only:
                        GlobalFileStorage.putStringInfo("delivery", "carry_only");
                        break;
                }
            }
        });

        String delivery = GlobalFileStorage.getStringInfo("delivery");
        // Any other stored string falls to default and selects "customer". If that changes the
        // selection, the listener attached above stores "customer".
        switch (delivery) {
            case "customer":
                deliverySetting.check(R.id.delivery_setting_customer);
                break;
            case "here_only":
                deliverySetting.check(R.id.delivery_setting_here_only);
                break;
            case "carry_only":
                deliverySetting.check(R.id.delivery_setting_carry_only);
                break;
            default:
                deliverySetting.check(R.id.delivery_setting_customer);
                break;
        }
    }

    private void initTakeFood() {
        RadioGroup rgTakeFood = (RadioGroup) findViewById(R.id.rgTakeFood);
        rgTakeFood.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonId = group.getCheckedRadioButtonId();
                switch (radioButtonId) {
                    case R.id.rbBill:
                        GlobalFileStorage.putBoolean("isFlapper", false);
                        break;

                    case R.id.rbFlapper:
                        GlobalFileStorage.putBoolean("isFlapper", true);
                        break;

                    default:
                        break;
                }
            }
        });

        // A true isFlapper selects rbFlapper and false selects rbBill. The listener is already
        // attached, so a change of selection saves the value back.
        boolean isFlapper = GlobalFileStorage.getBooleanInfo("isFlapper");
        if (isFlapper) {
            rgTakeFood.check(R.id.rbFlapper);
        } else {
            rgTakeFood.check(R.id.rbBill);
        }
    }

    private void initTitleBar() {
        View backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs after initPrinterSwitchLayout, but it must run before any user action on the radio
     * group, since stopBluetoothPrint hides the views assigned here.
     */
    private void initConnectDeviceLayout() {
        connectDeviceName = (TextView) findViewById(R.id.setting_printer_connect_name);
        bluetoothPrinterTestBtn = findViewById(R.id.setting_printer_test);
        bluetoothPrinterTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test print is only sent while the manager reports a connected device;
                // otherwise the click does nothing.
                if (BLEDeviceManager.getInstance().isDeviceConnected()) {
                    BLEDeviceManager.getInstance().test();
                }
            }
        });
        bluetoothPrinterState = (TextView) findViewById(R.id.setting_printer_state);
        // A current device left in the manager restores its name, MAC and live status. Without
        // one, the Bluetooth device views are hidden.
        BLEDevice device = BLEDeviceManager.getInstance().getCurrentDevice();
        if (device != null) {
            setConnectDeviceLayout(BLEDeviceManager.getInstance(), device.getName(), device.getMac());
        } else {
            hideBluetoothDeviceLayout();
        }
    }

    /**
     * The test button is made INVISIBLE rather than GONE, so it keeps its space in the layout,
     * while the name and state text collapse.
     */
    private void hideBluetoothDeviceLayout() {
        connectDeviceName.setVisibility(View.GONE);
        bluetoothPrinterTestBtn.setVisibility(View.INVISIBLE);
        bluetoothPrinterState.setVisibility(View.GONE);
    }

    private void initUsbDeviceConnectLayout() {
        // The USB views are assigned before tryConnectUsbDevice can run below, because that method
        // writes to usbPrinterState.
        usbPrinterState = (TextView) findViewById(R.id.setting_usb_printer_status);
        usbPrinterTestBtn = findViewById(R.id.setting_usb_printer_test_btn);
        usbPrinterTestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UsbDeviceManager.getInstance().isDeviceConnected()) {
                    UsbDeviceManager.getInstance().test();
                }
            }
        });
        //已连接usb设备的情况
        if (UsbDeviceManager.getInstance().isDeviceConnected()) {
            usbPrinterState.setVisibility(View.VISIBLE);
            usbPrinterTestBtn.setVisibility(View.VISIBLE);
            usbPrinterState.setText(R.string.bluetooth_connected_success);
        } else {
            //如果还没连接usb设备，但是usb打印可用,提示用户授权
            if (printerType == 1) {
                tryConnectUsbDevice();
            } else {
                usbPrinterState.setVisibility(View.GONE);
                usbPrinterTestBtn.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * initPrinterRadioGroup runs before initRadioButton, so the button fields are null at first.
     * The group listener only reads them on later user changes, after both have been assigned.
     */
    private void initPrinterSwitchLayout() {
        initPrinterCheckSwitch();
        initPrinterRadioGroup();
        initRadioButton();
        initUsbDeviceConnectLayout();
        initDishGroupPrintCheck();
    }

    /**
     * Same pattern as the cloud print switches: the checkbox is set from storage, then later
     * toggles are saved.
     */
    private void initDishGroupPrintCheck() {
        CheckBox groupDishCheck = (CheckBox) findViewById(R.id.setting_dish_group_print_switch);
        groupDishCheck.setChecked(GlobalFileStorage.getDishGroupPrintSwitch());
        groupDishCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
               GlobalFileStorage.saveDishGroupPrintSwitch(isChecked);
            }
        });
    }

    private void initRadioButton() {
        bluetoothRadioButton = (RadioButton) findViewById(R.id.setting_bluetooth_printer_radio_button);
        usbRadioButton = (RadioButton) findViewById(R.id.setting_usb_printer_radio_button);

        // The USB option is enabled only when UsbDeviceListManager reports a supported device.
        // Otherwise it is disabled and its label gets the not-available text appended.
        UsbDevice device = UsbDeviceListManager.getInstance().getSupportedDevice();
        if (device != null) {
            usbRadioButton.setText(R.string.setting_usb_printer);
            usbRadioButton.setEnabled(true);
        } else {
            usbRadioButton.setText(getString(R.string.setting_usb_printer)
                    + getString(R.string.setting_usb_printer_not_available));
            usbRadioButton.setEnabled(false);
        }
    }

    private void initPrinterCheckSwitch() {
        CheckBox printerCheck = (CheckBox) findViewById(R.id.setting_printer_switch);
        // Any positive stored type checks the master switch. The group's visibility is set
        // separately in initPrinterRadioGroup.
        if (printerType > 0) {
            printerCheck.setChecked(true);
        } else {
            printerCheck.setChecked(false);
        }

        // The listener is attached after setChecked, so the initial state does not clear the radio
        // group.
        printerCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking only shows the type choices; nothing is saved until a radio button is
                // picked.
                if(isChecked) {
                    radioGroup.setVisibility(View.VISIBLE);
                } else {
                    // clearCheck empties the group. If CustomRadioGroup reports that through its
                    // listener with an id other than the two buttons, the final else branch below
                    // stops both printers and stores type 0.
                    radioGroup.clearCheck();
                    radioGroup.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initPrinterRadioGroup() {
        radioGroup = (CustomRadioGroup) findViewById(R.id.setting_print_type_radio_group);
        // Type 1 checks the USB button and type 2 the Bluetooth button. Any other positive value,
        // such as 3, leaves the group's visibility and selection as the layout defines them.
        if(printerType <= 0) {
            radioGroup.setVisibility(View.GONE);
        } else if (printerType == 1) {
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.check(R.id.setting_usb_printer_radio_button);
        } else if (printerType == 2) {
            radioGroup.setVisibility(View.VISIBLE);
            radioGroup.check(R.id.setting_bluetooth_printer_radio_button);
        }

        // Attached after the initial check, so restoring the stored type does not stop a printer,
        // clear the stored identifier or start a connect or scan.
        radioGroup.setOnCheckedChangeListener(new CustomRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CustomRadioGroup group, int checkedId) {
                if (checkedId == R.id.setting_usb_printer_radio_button) {
                    // The isChecked guard makes the branch act only when the USB button is
                    // actually selected at callback time.
                    if (usbRadioButton.isChecked()) {
                        // The other transport is shut down before the new type is saved, so that
                        // only one printer manager holds a connection.
                        stopBluetoothPrint();
                        GlobalFileStorage.savePrinterType(SettingActivity.this, 1);
                        //清空打印机identifier和name
                        GlobalFileStorage.savePrinterIdentifier(SettingActivity.this, "");
                        GlobalFileStorage.savePrinterName(SettingActivity.this, "");
                        // The empty name and identifier stay stored until a connect callback
                        // reports CONNECTED and saves the real values.
                        tryConnectUsbDevice();
                    }
                } else if (checkedId == R.id.setting_bluetooth_printer_radio_button) {
                    if (bluetoothRadioButton.isChecked()) {
                        stopUsbPrint();
                        GlobalFileStorage.savePrinterType(SettingActivity.this, 2);
                        //清空打印机identifier和name
                        GlobalFileStorage.savePrinterIdentifier(SettingActivity.this, "");
                        GlobalFileStorage.savePrinterName(SettingActivity.this, "");
                        // The scan list is shown only when scanBluetoothDevice actually started a
                        // scan. It returns false, after a toast, when Bluetooth is off.
                        if (scanBluetoothDevice()) {
                            scanDeviceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    stopUsbPrint();
                    stopBluetoothPrint();
                    GlobalFileStorage.savePrinterType(SettingActivity.this, 0);
                    //清空打印机identifier和name
                    GlobalFileStorage.savePrinterIdentifier(SettingActivity.this, "");
                    GlobalFileStorage.savePrinterName(SettingActivity.this, "");
                }
            }
        });
    }

    /**
     * Returns true only when a supported USB device is present. Without permission it requests it
     * and shows the need-permission text, and does not connect in that branch. With permission it
     * connects directly.
     */
    private boolean tryConnectUsbDevice() {
        boolean isUsbAvailable = false;
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        UsbDevice usbDevice = UsbDeviceListManager.getInstance().getSupportedDevice();
        if (usbDevice == null) {
            ToastUtils.showToast(R.string.usb_device_not_found);
        } else {
            isUsbAvailable = true;
            // The status listener is registered before any connect, so that results from the
            // connect call reach connectUsbDeviceListener.
            UsbDeviceManager.getInstance().setStatusListener(connectUsbDeviceListener);
            if (!usbManager.hasPermission(usbDevice)) {
                UsbDeviceManager.getInstance().init();
                // The broadcast PendingIntent is passed to UsbManager.requestPermission, which
                // sends it with the user's answer.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(this, 0,
                        new Intent("com.eldalin.onkioskfsr.action.USB_DEVICE_PERMISSION"), 0);
                usbManager.requestPermission(usbDevice, mPermissionIntent);
                usbPrinterState.setVisibility(View.VISIBLE);
                usbPrinterState.setText(R.string.usb_device_need_permission);
            } else {
                usbPrinterState.setVisibility(View.VISIBLE);
                UsbDeviceManager.getInstance().connectDevice(usbManager, usbDevice);
            }
        }
        return isUsbAvailable;
    }

    /**
     * Disconnects the USB manager and hides the USB test button and status.
     */
    private void stopUsbPrint() {
        UsbDeviceManager.getInstance().disconnect();
        usbPrinterTestBtn.setVisibility(View.INVISIBLE);
        usbPrinterState.setVisibility(View.GONE);
    }

    /**
     * Handles USB connection changes. Callbacks with a null device are ignored. All view work is
     * posted to mHandler, so it runs on the main thread.
     */
    private UsbDeviceManager.DeviceStatusChanged connectUsbDeviceListener = new UsbDeviceManager.DeviceStatusChanged() {
        @Override
        public void deviceStatusChanged(final UsbDevice usbDevice, final DeviceConnectStatus status) {
            if (usbDevice != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        usbPrinterState.setText(getConnectText(status));
                        if(status == DeviceConnectStatus.CONNECTED) {
                            usbPrinterTestBtn.setVisibility(View.VISIBLE);

                            //打印机连接成功时储存printer name和identifier
                            GlobalFileStorage.savePrinterName(SettingActivity.this, usbDevice.getDeviceName());
                            // The identifier is built from the device's vendor and product ids
                            // through the usb_device_identifier_format string resource.
                            String identifier = String.format(getString(R.string.usb_device_identifier_format), usbDevice.getVendorId(), usbDevice.getProductId());
                            GlobalFileStorage.savePrinterIdentifier(SettingActivity.this, identifier);
                            // Rebinding is needed because bindPrintService only binds when
                            // isPrinterAvailable is true, which becomes the case once this device
                            // is connected.
                            unBindPrintService();
                            bindPrintService();
                        } else {
                            usbPrinterTestBtn.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            }
        }
    };

    /**
     * Returns false, after a toast, when Bluetooth is disabled. Otherwise it clears the visible
     * list and starts a scan whose change callbacks rebuild the list.
     */
    public boolean scanBluetoothDevice() {
        if (!AndroidUtil.isEnableBluetooth()) {
            ToastUtils.showToast(R.string.go_to_system_setting_set_bluetooth);
            return false;
        }
        resetBluetoothDeviceStatus();
        //搜索设备
        BLEDeviceListManager.DeviceChangedListener deviceChangedListener = new BLEDeviceListManager.DeviceChangedListener() {
            @Override
            public void deviceChanged() {
                // Each change copies the manager's full current device list on the main thread, so
                // the adapter's list is only changed on the UI thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deviceList.clear();
                        deviceList.addAll(BLEDeviceListManager.getInstance().getDeviceList());
                        deviceAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        // Passing this activity and a new listener each time starts a scan. onDestroy and
        // stopBluetoothPrint stop it.
        BLEDeviceListManager.getInstance().startScan(this, deviceChangedListener);
        return true;
    }

    private void resetBluetoothDeviceStatus() {
        deviceList.clear();
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Stops any scan, disconnects the Bluetooth manager, empties the list in place and hides both
     * the scan list and the device views.
     */
    public void stopBluetoothPrint() {
        BLEDeviceListManager.getInstance().stopScan();
        BLEDeviceManager.getInstance().disconnect();
        deviceList.clear();
        deviceAdapter.notifyDataSetChanged();
        scanDeviceLayout.setVisibility(View.GONE);
        hideBluetoothDeviceLayout();
    }


    /**
     * Maps each of the four known statuses to a string resource. Any other value, including null,
     * gets the unconnected text.
     */
    private String getConnectText(DeviceConnectStatus status) {
        String text = getString(R.string.bluetooth_unconnected);
        if (status == DeviceConnectStatus.CONNECTED) {
            text = getString(R.string.bluetooth_connected_success);
        } else if (status == DeviceConnectStatus.CONNECTFAILED) {
            text = getString(R.string.bluetooth_connect_failure);
        } else if (status == DeviceConnectStatus.CONNECTING) {
            text = getString(R.string.bluetooth_connecting);
        } else if ((status == DeviceConnectStatus.UNCONNECTED)) {
            text = getString(R.string.bluetooth_unconnected);
        }
        return text;
    }

    private void initDeviceScanList() {
        scanDeviceLayout = findViewById(R.id.setting_printer_scan_layout);
        scanDeviceListView = (ListView) findViewById(R.id.setting_printer_scan_list);
        // The adapter and the item click handler both index into deviceList, so a clicked position
        // matches the device shown there.
        deviceAdapter = new BluetoothDeviceAdapter(this, deviceList);
        scanDeviceListView.setAdapter(deviceAdapter);

        scanDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BLEDevice device = deviceList.get(position);
                // Clicks are ignored for a null entry, for the device that is already connected,
                // and while any connect is still in progress, so only one connect attempt runs at
                // a time.
                if (device == null
                        || device.equals(BLEDeviceManager.getInstance().getConnectedDevice())
                        || BLEDeviceManager.getInstance().getConnectStatus() == DeviceConnectStatus.CONNECTING) {
                    return;
                }
                // Shows the chosen device with its current status before connecting;
                // connectDeviceListener then updates the status text.
                setConnectDeviceLayout(BLEDeviceManager.getInstance(), device.getName(), device.getMac());
                BLEDeviceManager.getInstance().connectDevice(device, connectDeviceListener);
                // Scanning stops once a device is chosen. Choosing another device needs a new
                // scan, started by picking Bluetooth again.
                BLEDeviceListManager.getInstance().stopScan();
            }
        });
        //如果打印机初始值为蓝牙就扫描蓝牙设备
        if(printerType == 2) {
            scanDeviceLayout.setVisibility(View.VISIBLE);
            scanBluetoothDevice();
        } else {
            scanDeviceLayout.setVisibility(View.GONE);
        }
    }

    //监听连接状况
    private BLEDeviceManager.DeviceStatusChanged connectDeviceListener = new BLEDeviceManager.DeviceStatusChanged() {
        // Ignores callbacks with a null device or while Bluetooth is disabled; in those cases even
        // the status text is not updated.
        @Override
        public void deviceStatusChanged(final BLEDevice device, final DeviceConnectStatus status) {
            if(device == null || !AndroidUtil.isEnableBluetooth()) {
                return;
            }
            //连接失败重连
            if(status == DeviceConnectStatus.CONNECTFAILED) {
                // Trace from connectCount 0: failures one and two show a toast and reconnect after
                // 2 s, leaving the count at 1 and then 2. Failure three reconnects silently,
                // leaving 3. Failure four does not reconnect: the count is reset to 0 and then
                // incremented to 1.
                if(connectCount < 2) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showToast(R.string.printer_connect_failure_prompt);
                        }
                    });
                }
                // The count is read for the toast when the failure arrives, but it is only changed
                // inside this runnable, 2000 ms later. onDestroy removes the runnable if it is
                // still pending.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(connectCount < 3) {
                            BLEDeviceManager.getInstance().connectDevice(device, connectDeviceListener);
                        } else {
                            connectCount = 0;
                        }
                        connectCount++;
                    }
                }, 2000L);
            }

            // Runs for every status, failures included, so the label shows the latest state
            // alongside any retry.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    bluetoothPrinterState.setText(getConnectText(status));
                    if(status == DeviceConnectStatus.CONNECTED) {
                        bluetoothPrinterTestBtn.setVisibility(View.VISIBLE);
                        //打印机连接成功时储存printer name和identifier
                        GlobalFileStorage.savePrinterName(SettingActivity.this, device.getName());
                        GlobalFileStorage.savePrinterIdentifier(SettingActivity.this, device.getMac());
                        // Rebinds for the same reason as the USB listener: only a connected
                        // printer makes bindPrintService bind.
                        unBindPrintService();
                        bindPrintService();
                    } else {
                        bluetoothPrinterTestBtn.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Fills the Bluetooth device views from any PrintManage connection, using its current status
     * to choose the label and whether the test button shows.
     */
    private void setConnectDeviceLayout(PrintManage connection, String name, String ID) {
        connectDeviceName.setVisibility(View.VISIBLE);
        bluetoothPrinterState.setVisibility(View.VISIBLE);
        // Newlines are stripped from the device name so that the name and ID fit on one line, for
        // example "Printer\n" and an ID become "Printer" followed by a space and the ID.
        connectDeviceName.setText(name.replace("\n", "") + " " + ID);
        DeviceConnectStatus status = connection.getConnectStatus();
        bluetoothPrinterState.setText(getConnectText(status));
        if (status == DeviceConnectStatus.CONNECTED) {
            bluetoothPrinterTestBtn.setVisibility(View.VISIBLE);
        } else {
            bluetoothPrinterTestBtn.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Scanning is stopped first so no new device callbacks arrive.
        // removeCallbacksAndMessages(null) then drops all pending posts, including a delayed
        // reconnect, so none of them touch views after destruction.
        BLEDeviceListManager.getInstance().stopScan();
        mHandler.removeCallbacksAndMessages(null);
        // Clears the USB status listener, so later USB callbacks no longer reach this activity's
        // views.
        UsbDeviceManager.getInstance().setStatusListener(null);
        unBindPrintService();
        super.onDestroy();
    }

    //交班小票打印
    private PrintService.ServiceBinder printBinder;
    /**
     * Holds the connection from the latest successful bindPrintService call. It is null when
     * nothing is bound.
     */
    private ServiceConnection printConnection;

    /**
     * The last usable handover result, with zero-pay-mode items removed. It stays null until a
     * fetch returns at least one remaining item.
     */
    private CashHandoverInfo cashHandoverInfo;

    /**
     * Valid means present with a non-null, non-empty item list. Both the print click and
     * onRefreshDeviceData use this same rule.
     */
    private boolean isCashHandoverInfoValid() {
        return cashHandoverInfo != null
                && cashHandoverInfo.getItems() != null
                && !cashHandoverInfo.getItems().isEmpty();
    }

    //刷新界面
    private void onRefreshDeviceData() {
        // Without valid data the whole section is hidden. Otherwise the time, device number and
        // actual amount are filled in from cashHandoverInfo.
        if (!isCashHandoverInfoValid()) {
            deviceDataLayout.setVisibility(View.GONE);
        } else {
            deviceDataLayout.setVisibility(View.VISIBLE);
            deviceDataTime.setText(SystemUtil.formatLongTimeToStr(cashHandoverInfo.getCreateTime()));
            deviceDataCode.setText(cashHandoverInfo.getDeviceNum());
            deviceDataPrice.setText(Utils.setBigDecimalScale2(new BigDecimal(cashHandoverInfo.getShopActualAmount())));
        }
    }

    /**
     * Leaves cashHandoverInfo untouched when the response, its data or its items are null, or when
     * every item is filtered out. In those cases an older result stays on screen.
     */
    private void formatHandoverData(GetHandoverResp response) {
        if (response == null || response.getData() == null || response.getData().getItems() == null) {
            return;
        }
        Handover handover = response.getData();

        List<HandoverItem> items = handover.getItems();
        Iterator<HandoverItem> iterator = items.iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would cause. It edits the response's item list in place.
        while (iterator.hasNext()) {
            HandoverItem item = iterator.next();
            //过滤掉payModeId为0的项
            if (item.getPayModeId() == 0) {
                iterator.remove();
            }
        }

        // Example: items with payModeId 0, 5 and 0 leave one item, so a new CashHandoverInfo is
        // built. Items that all have payModeId 0 leave an empty list, and nothing changes.
        if (!items.isEmpty()) {
            cashHandoverInfo = new CashHandoverInfo();
            cashHandoverInfo.setCreateTime(handover.getCreateTime());
            cashHandoverInfo.setDeviceNum(handover.getDeviceNum());
            cashHandoverInfo.setShopActualAmount(handover.getShopActualAmount());
            cashHandoverInfo.setItems(handover.getItems());
        }
    }

    private void getHandoverData() {
        String url = GlobalConstants.getMindTransfer_URL();
        ReportTransferReq<GetHandoverReq> request = new ReportTransferReq<>();
        GetHandoverReq req = new GetHandoverReq();
        req.setBrandId(DinnerApplication.getInstance().getShopCommercialId());
        req.setShopId(DinnerApplication.getInstance().getShopId());
        long now = System.currentTimeMillis();
        // 3600000 * 24 * 3 is 259,200,000 ms, or three days. It is computed in int, which it fits
        // within, before being subtracted from the long now.
        long _3DayAgo = now - (3600000 * 24 * 3);
        req.setStartTime(_3DayAgo);
        req.setEndTime(now);
        // The device is identified by its MAC address from SystemUtil.
        req.setDeviceId(SystemUtil.getMacAddress());
        request.setPostData(req);
        request.setUrl("mind/innerApi/handOverCount/kioskPrintCashHander");
        request.setMethod("POST");
        OnResponseListener<ResponseObject<GetHandoverResp>> listener = new OnResponseListener<ResponseObject<GetHandoverResp>>() {
            @Override
            public void onStart(int i) {
            }

            @Override
            public void onSucceed(int i, Response<ResponseObject<GetHandoverResp>> response) {
                // Only a non-null response that ResponseObject.isOk accepts updates the data.
                // Other successful responses leave the screen unchanged, with no message.
                if (response != null && ResponseObject.isOk(response.get())) {
                    GetHandoverResp responseObject = response.get().getContent();

                    formatHandoverData(responseObject);
                    onRefreshDeviceData();
                }
            }

            @Override
            public void onFailed(int i, Response<ResponseObject<GetHandoverResp>> response) {
                // A failed request shows a network error toast and keeps any handover data already
                // shown.
                Toast.makeText(context, R.string.network_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish(int i) {
            }
        };

        // "getHandoverData" is passed to OpsRequest.createRequest as the request's first argument,
        // together with the URL, the request body, the response type and the listener above.
        OpsRequest.createRequest("getHandoverData",url, request,
                OpsRequest.getResponseType(GetHandoverResp.class), listener);
    }

    /**
     * 判断打印机是否可用
     */
    private boolean isPrinterAvailable() {
        // A type of 0 or below means no printer. Type 1 needs a connected USB device and type 2 a
        // connected Bluetooth device. Any other positive type counts as available. printerType is
        // read again from storage, so later radio changes are seen.
        printerType = GlobalFileStorage.getPrinterType(this);
        boolean isUnAvailable = printerType <= 0
                || (printerType == 1 && !UsbDeviceManager.getInstance().isDeviceConnected())
                || (printerType == 2 && !BLEDeviceManager.getInstance().isDeviceConnected());
        return !isUnAvailable;
    }

    /**
     * When no printer is available, printBinder stays null and print clicks do nothing until a
     * printer connect rebinds.
     */
    private void bindPrintService() {
        //打印机有效才进行绑定服务
        if(isPrinterAvailable()) {
            // A new connection object is made on each bind, so printConnection always refers to
            // the latest binding. Callers unbind first, so an older connection is not left
            // registered.
            printConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                // printBinder is only set here, once the system delivers the binder, which happens
                // after bindService returns.
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    //获取binder实例
                    printBinder = (PrintService.ServiceBinder) service;
                }
            };

            Intent intent = new Intent(SettingActivity.this, PrintService.class);
            // BIND_AUTO_CREATE starts PrintService if it is not running, and it stays bound for as
            // long as this connection is registered.
            bindService(intent, printConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unBindPrintService() {
        // The binder is cleared before unbinding, so that print clicks between unbind and a new
        // onServiceConnected do nothing.
        printBinder = null;
        // The null check makes repeated calls, and calls when nothing was bound, do nothing.
        // Unbinding a connection that is not registered would throw IllegalArgumentException.
        if (printConnection != null) {
            unbindService(printConnection);
            printConnection = null;
        }
    }
}
