/*
 * Shows the scan-to-pay screen, where the kiosk reads a customer's payment code for the current
 * trade. onCreate reads the pay-way flag from the intent first, because the scanner helper, the
 * highlighted tip and the instruction images all branch on it. Once the scan box has been laid
 * out, the decoder license is checked. A valid license starts camera scanning; otherwise the
 * serial-port scanner is tried. Lifecycle, back, key-up and activity-result events are passed on
 * to the shared BeiSaoScanHelper, and onDestroy also clears the trade-status polling singleton.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.CortexDecoderLibrary;
import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.PollingTradeStatusManager;
import com.eldalin.onkioskqsr.scan.BeiSaoScanHelper;
import com.eldalin.onkioskqsr.serialport.SerialPortHelper;
import com.eldalin.onkioskqsr.serialport.SerialPortInitListener;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.view.RingImageView;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UserBeiSaoActivity extends FullScreenActivity {
    /**
     * onActivityResult reacts only to this code paired with RESULT_OK, answering with
     * scanHelper.back(true).
     */
    public static final int REQUEST_CODE = 1000;
    /**
     * Intent extra key for the pay-way boolean; goTo writes it and initPayWay reads it.
     */
    public static final String IS_WEIXIN = "IS_WEIXIN";

    /**
     * Stays false until initPayWay runs, so every init step that reads it must come after
     * initPayWay in onCreate.
     */
    private boolean isWeiXin = false;
    private BeiSaoScanHelper scanHelper;
    private SerialPortHelper serialPortHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beisao);
        // Must run before initScan, because BeiSaoScanHelper is built with the value isWeiXin
        // holds at that moment.
        initPayWay();
        initScan();
        initTradeAmount();
        initShopIcon();
        initBackBtn();
        initSaoMaTip();
        initSaoMaDesc();
        initShopBanner();
    }

    private void initTradeAmount() {
        TextView mPriceView = (TextView) findViewById(R.id.tvPrice);
        // Shows the TradeManager singleton's trade amount, formatted by Utils.setBigDecimalScale2.
        mPriceView.setText(Utils.setBigDecimalScale2(TradeManager.getInstance().getTradeAmount()));
    }

    private void initScan() {
        TimeOutRelativeLayout rootView = (TimeOutRelativeLayout) findViewById(R.id.rootView);
        serialPortHelper = SerialPortHelper.getInstance();
        scanHelper = new BeiSaoScanHelper(this, rootView, isWeiXin);

        // Global layout callbacks fire on every layout pass, so isTrigger limits license
        // registration to the first pass, after the scan box exists on screen. The listener stays
        // attached, and later passes do nothing.
        findViewById(R.id.scan_box).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isTrigger = false;

            @Override
            public void onGlobalLayout() {
                if (!isTrigger) {
                    isTrigger = true;
                    scanHelper.registerLicense(new CortexDecoderLibrary.CortexDecoderLicenseCallback() {
                        @Override
                        public void licenseStatusCallback(final CortexDecoderLibrary.LicenseStatusCode licenseStatusCode) {
                            // The thread that delivers the license callback is not fixed here, so
                            // the result is handled on the UI thread, where the preview change and
                            // the toast can run.
                            UserBeiSaoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A valid license uses the camera preview style (false) and
                                    // starts decoding right away.
                                    if (licenseStatusCode == CortexDecoderLibrary.LicenseStatusCode.LicenseStatus_LicenseValid) {
                                        scanHelper.changePreviceShowStyle(false);
                                        scanHelper.startScan();
                                    } else {
                                        // Without a valid license, the serial-port scanner is
                                        // checked instead. The preview switches to the other style
                                        // (true) whether or not the check succeeds, and a failed
                                        // check also shows the invalid_scan_status toast.
                                        serialPortHelper.checkInit(new SerialPortInitListener() {
                                            @Override
                                            public void onInitResult(boolean isSuccess) {
                                                if (isSuccess) {
                                                    scanHelper.startSerialPort();
                                                    scanHelper.changePreviceShowStyle(true);
                                                } else {
                                                    scanHelper.changePreviceShowStyle(true);
                                                    ToastUtils.showToast(R.string.invalid_scan_status);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens this screen for a result with the chosen pay way. The caller picks requestCode, which
     * need not equal REQUEST_CODE.
     */
    public static void goTo(Activity activity, boolean isWeiXin, int requestCode) {
        Intent intent = new Intent(activity, UserBeiSaoActivity.class);
        intent.putExtra(UserBeiSaoActivity.IS_WEIXIN, isWeiXin);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initSaoMaDesc() {
        ImageView beiSao1ImageView = (ImageView) findViewById(R.id.iv_beisao1);
        ImageView beiSao2ImageView = (ImageView) findViewById(R.id.iv_beisao2);
        TextView beiSao1TextView = (TextView) findViewById(R.id.tv_beisao1);
        TextView beiSao2TextView = (TextView) findViewById(R.id.tv_beisao2);
        // The flag selects a matching pair of step images and step texts.
        if (isWeiXin) {
            beiSao1ImageView.setImageResource(R.drawable.ic_beisao_weixin1);
            beiSao2ImageView.setImageResource(R.drawable.ic_beisao_weixin2);
            beiSao1TextView.setText(R.string.beisao_weixin1);
            beiSao2TextView.setText(R.string.beisao_weixin2);
        } else {
            beiSao1ImageView.setImageResource(R.drawable.ic_beisao_zhifubao1);
            beiSao2ImageView.setImageResource(R.drawable.ic_beisao_zhifubao2);
            beiSao1TextView.setText(R.string.beisao_zhifubao1);
            beiSao2TextView.setText(R.string.beisao_zhifubao2);
        }
    }

    private void initSaoMaTip() {
        TextView saoMaTipView = (TextView) findViewById(R.id.saoma_tip);
        int highlightColor;
        if (isWeiXin) {
            highlightColor = Color.parseColor("#56d075");
        } else {
            highlightColor = Color.parseColor("#5ccef9");
        }

        String highlightString;
        if (isWeiXin) {
            highlightString = getString(R.string.weixin);
        } else {
            highlightString = getString(R.string.zhifubao);
        }

        // saoma_tip is a format string; the pay-way name is inserted into it and then colored.
        String tip = String.format(getString(R.string.saoma_tip), highlightString);

        SpannableStringBuilder ssb = new SpannableStringBuilder(tip);
        // The colored span runs from the first occurrence of the name to that index plus its
        // length. If the template text already held the name earlier, that earlier copy would be
        // colored instead.
        ssb.setSpan(new ForegroundColorSpan(highlightColor), tip.indexOf(highlightString), tip.indexOf(highlightString) + highlightString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        saoMaTipView.setText(ssb);
    }

    private void initBackBtn() {
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs a named analytics event, then exits through scanHelper.back(false), the
                // same call the system back key makes.
                DinnerApplication.sendUmengEventData("BeiSaoYeHuiDaoZhiFuYe");

                scanHelper.back(false);
            }
        });
    }

    private void initShopIcon() {
        RingImageView mLogoImg = (RingImageView) findViewById(R.id.siv_logo_top);
        // A non-empty logo URL is loaded with the default ring logo as placeholder and error
        // image. An empty URL shows that default directly.
        String logoUrl = DinnerApplication.getInstance().getPadInfo().getCommercialLogo();
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(this).load(logoUrl).placeholder(R.drawable.logo_nor_ring)
                    .error(R.drawable.logo_nor_ring)
                    .into(mLogoImg);
        } else {
            Picasso.with(this)
                    .load(R.drawable.logo_nor_ring)
                    .placeholder(R.drawable.logo_nor_ring)
                    .error(R.drawable.logo_nor_ring)
                    .into(mLogoImg);
        }
    }

    private void initPayWay() {
        isWeiXin = getIntent().getBooleanExtra(IS_WEIXIN, false);
    }

    private void initShopBanner() {
        ImageView shopBannerImageView = (ImageView) findViewById(R.id.iv_banner);
        // Only the last cached entry under "KEY_BANNER" is shown. A null or empty list falls back
        // to the order_banner drawable.
        List<String> bannerImages = (List<String>) ACacheUtils.getInstance().loadCacheObject("KEY_BANNER");
        if (bannerImages != null && !bannerImages.isEmpty()) {
            String path = bannerImages.get(bannerImages.size() - 1);
            Picasso.with(this).load(path).placeholder(R.drawable.order_banner).error(R.drawable.order_banner).into(shopBannerImageView);
        } else {
            Picasso.with(this).load(R.drawable.order_banner).into(shopBannerImageView);
        }

    }

    @Override
    public void onBackPressed() {
        // Default back handling runs first, then the helper exit with false, matching the
        // on-screen back button.
        super.onBackPressed();

        scanHelper.back(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwarded so the helper's scanning follows the activity's visible lifecycle; onPause
        // does the same.
        scanHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        scanHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before super.onDestroy, and the PollingTradeStatusManager
        // singleton is cleared as this screen goes away.
        scanHelper.onDestory();

        PollingTradeStatusManager.getInstance().clear();

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code or result is ignored here.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            scanHelper.back(true);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up is offered to the helper first, and default handling still runs after it;
        // the null check keeps this from failing if no helper exists.
        if (scanHelper != null) {
            scanHelper.handleScanner(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }
}
