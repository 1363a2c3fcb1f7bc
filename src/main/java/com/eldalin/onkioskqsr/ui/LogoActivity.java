/*
 * Idle screen. A self-rescheduling runnable turns the logo pager while the activity is resumed.
 * The dining-mode buttons, shown according to a stored setting, record the chosen mode and open
 * the order screen once the dish cache is ready. When the group switch is on, a GroupScanHelper
 * serves a second panel that reads coupons with the camera decoder, or with a serial-port scanner
 * if the license is not valid; animateShowHideDeliveryTypeLayout swaps the two panels and pauses
 * or starts scanning. Coming back from the order screen either closes this screen or resets it to
 * the first page and the dining-mode panel.
 */
package com.eldalin.onkioskqsr.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.adapter.LogoPagerAdapter;
import com.eldalin.onkioskqsr.common.DishCache;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.common.entity.enums.DeliveryType;
import com.eldalin.onkioskqsr.common.entity.reqandresp.MultyFileSettingBean;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeResp;
import com.eldalin.onkioskqsr.scan.GroupScanHelper;
import com.eldalin.onkioskqsr.serialport.SerialPortHelper;
import com.eldalin.onkioskqsr.serialport.SerialPortInitListener;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.quasavex.CortexDecoderLibrary;

import java.util.List;

/**
 * @Description:待机页面：轮播 logo 图片或视频，顾客选择堂食或外带后进入点餐；团购开关打开时可扫团购券
 */
public class LogoActivity extends FullScreenActivity implements View.OnClickListener {
    /**
     * Request code by which onActivityResult recognises the result of OrderActivity.
     */
    private static final int REQUEST_ORDER = 1;
    /** 轮播间隔(毫秒)，LoaderActivity 按后台设置改写 */
    public static int mPagerTimeInterval = 5000;

    private ViewPager logoPager;
    private View deliveryTypeLayout;
    private View groupScanLayout;
    /**
     * Stays null when the group switch is off; every use checks for null.
     */
    private GroupScanHelper groupScanHelper;
    /**
     * Set on the first opening of the scan panel, so the license is registered once per activity;
     * later openings only resume scanning.
     */
    private boolean licenseRegistered;
    /**
     * Runs nextPage on the main thread, where the pager may be changed.
     */
    private final Handler handler = new Handler();
    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            // The last page repeats the first one, so from there it jumps back to the first
            // without animation and goes on to the second.
            int count = logoPager.getAdapter().getCount();
            if (count > 1) {
                int next = logoPager.getCurrentItem() + 1;
                // Example: with count 4 and current item 3, next is 4, so the pager jumps to 0 and
                // then scrolls to 1.
                if (next >= count) {
                    logoPager.setCurrentItem(0, false);
                    next = 1;
                }
                logoPager.setCurrentItem(next);
            }
            // Reschedules itself even with one page or none, so the loop lasts from onResume until
            // onPause removes it.
            handler.postDelayed(this, mPagerTimeInterval);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logo);
        logoPager = (ViewPager) findViewById(R.id.logo_pager);
        // The logo list is read from the cache under LOGO_DATA and cast without a check.
        logoPager.setAdapter(new LogoPagerAdapter(getSupportFragmentManager(),
                (List<MultyFileSettingBean.DatasBean>) ACacheUtils.getInstance().loadCacheObject("LOGO_DATA")));
        deliveryTypeLayout = findViewById(R.id.delivery_type_layout);
        groupScanLayout = findViewById(R.id.group_scan_layout);
        initDeliveryType();
        // With the switch off, groupScanHelper stays null and only the dining-mode panel is
        // usable.
        if (GlobalFileStorage.getBooleanInfo("GROUP_SWITCH")) {
            groupScanHelper = new GroupScanHelper(this, (TimeOutRelativeLayout) findViewById(R.id.rootView));
            ShopPayModeResp payMode = PayManager.getInstance().getPayList();
            // Group mode is 1 only when the pay list exists and its flag equals 1; a missing pay
            // list gives 2.
            groupScanHelper.setGroupMode(payMode != null && payMode.getOpenMeituanPay() == 1 ? 1 : 2);
            findViewById(R.id.group_ticket).setOnClickListener(this);
            findViewById(R.id.group_back).setOnClickListener(this);
        } else {
            findViewById(R.id.group_ticket).setVisibility(View.GONE);
            // The idle pages never time out; the root's own timer would reach the order screen.
            ((TimeOutRelativeLayout) findViewById(R.id.rootView)).onDestory();
        }
    }

    /** 用餐方式：设置为仅堂食或仅外带时只显示对应的按钮 */
    private void initDeliveryType() {
        // A value of carry_only hides the dine-in button, here_only hides the take-away button,
        // and any other value, null included, shows both.
        String delivery = GlobalFileStorage.getStringInfo("delivery");
        View here = findViewById(R.id.delivery_here);
        View carry = findViewById(R.id.delivery_carry);
        here.setOnClickListener(this);
        carry.setOnClickListener(this);
        here.setVisibility("carry_only".equals(delivery) ? View.GONE : View.VISIBLE);
        carry.setVisibility("here_only".equals(delivery) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delivery_here:
                startOrder(DeliveryType.HERE);
                break;
            case R.id.delivery_carry:
                startOrder(DeliveryType.CARRY);
                break;
            case R.id.group_ticket:
                animateShowHideDeliveryTypeLayout(false);
                break;
            case R.id.group_back:
                animateShowHideDeliveryTypeLayout(true);
                break;
        }
    }

    private void startOrder(DeliveryType deliveryType) {
        // The mode is stored in the shared selection before the cache loads, so the order screen
        // finds it already set.
        SelectedDishManager.getInstance().setDeliveryType(deliveryType);
        DishCache.getInstance().initCacheSync(new DishCache.OnDishCacheInitListener() {
            @Override
            public void onComplete() {
                // The order screen opens only after the dish cache has finished loading.
                startActivityForResult(new Intent(context, OrderActivity.class), REQUEST_ORDER);
            }
        });
    }

    /**
     * true: 显示用餐方式选择并停止团购扫码；false: 隐藏用餐方式选择，打开团购扫码页
     */
    public void animateShowHideDeliveryTypeLayout(boolean show) {
        // Panels are swapped before the helper check, so onActivityResult can restore the
        // dining-mode panel even when group scanning is off.
        View hide = show ? groupScanLayout : deliveryTypeLayout;
        View shown = show ? deliveryTypeLayout : groupScanLayout;
        hide.setVisibility(View.GONE);
        shown.setVisibility(View.VISIBLE);
        shown.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
        if (groupScanHelper == null) {
            return;
        }
        if (show) {
            // Leaving the scan panel pauses scanning, ends scan-page mode and clears any entered
            // coupon text.
            groupScanHelper.onPause();
            groupScanHelper.setScanPage(false);
            groupScanHelper.clearTicketText();
        } else {
            groupScanHelper.setScanPage(true);
            // The first opening registers the license, whose callback starts scanning; later
            // openings resume directly.
            if (licenseRegistered) {
                groupScanHelper.onResume();
            } else {
                licenseRegistered = true;
                registerScanLicense();
            }
        }
    }

    /** 解码库授权有效时用摄像头扫码，否则改用串口扫码头 */
    private void registerScanLicense() {
        groupScanHelper.registerLicense(new CortexDecoderLibrary.CortexDecoderLicenseCallback() {
            @Override
            public void licenseStatusCallback(final CortexDecoderLibrary.LicenseStatusCode licenseStatusCode) {
                // The license result is handled on the UI thread, because it changes views and
                // starts the camera or the serial port.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (licenseStatusCode == CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid) {
                            groupScanHelper.changePreviewShowStyle(true);
                            groupScanHelper.startScan();
                        } else {
                            groupScanHelper.changePreviewShowStyle(false);
                            // Without a valid license the preview is turned off and a serial-port
                            // scanner is tried instead; if its init fails, no scanning starts.
                            SerialPortHelper.getInstance().checkInit(new SerialPortInitListener() {
                                @Override
                                public void onInitResult(boolean isSuccess) {
                                    if (isSuccess) {
                                        groupScanHelper.startSerialPort();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CONTINUE_BACK from the order screen closes this screen; any other result resets
        // it to the first logo without animation and shows the dining-mode panel.
        if (requestCode == REQUEST_ORDER && resultCode == GlobalConstants.RESULT_CONTINUE_BACK) {
            finish();
        } else if (requestCode == REQUEST_ORDER) {
            logoPager.setCurrentItem(0, false);
            animateShowHideDeliveryTypeLayout(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so only one paging loop runs at a time.
        handler.postDelayed(nextPage, mPagerTimeInterval);
        if (groupScanHelper != null) {
            groupScanHelper.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(nextPage);
        if (groupScanHelper != null) {
            groupScanHelper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Decoder resources are released before the activity is torn down.
        if (groupScanHelper != null) {
            groupScanHelper.onDestory();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (groupScanHelper != null) {
            // Key releases go to the scan helper whenever group scanning is on, whichever panel is
            // shown, and still reach the default handling.
            groupScanHelper.handleScanner(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
