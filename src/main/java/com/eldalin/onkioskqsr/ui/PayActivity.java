/*
 * Runs the kiosk checkout screen. It shows the amount due and the pay buttons that the cached
 * pay-mode config enables. On the first button press it places the order, then shows a scan-to-pay
 * QR code in a PayDialog, opens UserBeiSaoActivity, or opens the stored-value dialog. After a QR
 * code is drawn, a single-thread scheduler posts to mHandler every 5 s, so the pay status is
 * checked on the main thread while a 5-minute timer counts the code down. A 60-second idle timer
 * runs while no QR code is counting, and at 15 s left it shows a closing countdown dialog.
 * cleanPayFinish stops all three timers, clears the dish, trade and pay managers and finishes with
 * ORDER_FINISH.
 */
package com.eldalin.onkioskqsr.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.EncodingHandler;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GeneratePayUrlReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GeneratePayUrlResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetWechatPayUrlReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetWechatPayUrlResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OrderPayStatusResp;
import com.eldalin.onkioskqsr.common.entity.reqandresp.ShopPayModeResp;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.trade.SelectedDishManager;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.view.LoadDialog;
import com.eldalin.onkioskqsr.ui.view.PayDialog;
import com.eldalin.onkioskqsr.ui.view.RingImageView;
import com.eldalin.onkioskqsr.ui.view.StoredPayDialog;
import com.eldalin.onkioskqsr.ui.view.TimeoutProgressView;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.eldalin.onkioskqsr.util.RSATool4Android;
import com.eldalin.onkioskqsr.util.SystemUtil;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.squareup.picasso.Picasso;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 支付二维码界面
 */
public class PayActivity extends FullScreenActivity implements View.OnClickListener {

    /**
     * 状态时间
     */
    private final int STATETIME = 2;

    /**
     * 间隔时间
     */
    private final int INTERVALTIME = 5;

    /**
     * Request code for PaySuccessActivity. Whatever result comes back with it, onActivityResult
     * finishes this screen.
     */
    public static final int REQUEST_CODE_PAY_SUCCESS = 100;

    /**
     * Request code for UserBeiSaoActivity. Only RESULT_OK ends the order; any other result
     * restarts the idle timer.
     */
    public static final int REQUEST_BEISAO = 101;

    /**
     * TimerTaskTest reads this on the scheduler thread. startTimer sets it true, and
     * cleanPollingTask sets it false before shutting the executor down, so a run that starts after
     * cleanup has begun posts nothing.
     */
    public boolean isRun = false;

    /**
     * 返回
     */
    private LinearLayout mLlBackView;

    /**
     * 微信支付
     */
    private LinearLayout mLlWX;

    /**
     * 支付宝
     */
    private LinearLayout mLlZFB;

    /**
     * 储值支付
     */
    private LinearLayout mLlStoredPay;

    /**
     * 价格
     */
    private TextView mPriceView;

    /**
     * 以前价格（有折扣）
     */
    private TextView mAgoPriceView;

    /**
     * 二维码宽度
     */
    private int barcodeWH;

    /**
     * 二维码过期时间
     */
    private TextView mQrCodeTextView;

    /**
     * 二维码过期的计时器
     */
    private CountDownTimer mQrCodeTimer;

    /**
     * 轮询调度
     */
    private ScheduledExecutorService scheduledExecutorService;

    /**
     * 是否在二维码计时
     */
    private boolean mQrCodeTasking = false;

    /**
     * Idle countdown dialog. showCountDownDialog builds a new one each time it runs.
     */
    private Dialog mTouchDialog;
    /**
     * Leave-order confirmation. It is also dismissed when the idle countdown reaches zero.
     */
    private Dialog mBackDialog;

    /**
     * 动态生成的二位码view
     */
    private ImageView mIvQrCode;

    /**
     * Shown while fastFoodOrdering runs and dismissed in each of its three listener callbacks.
     * process creates it, so it exists before any pay button can be clicked.
     */
    private LoadDialog progressDialog;

    /**
     * 二维码提示文字
     */
    private TextView tvQrCodeText1, tvQrCodeText2;

    /**
     * 订单id
     */
    private long mTradeId;

    /**
     * 桌头牌
     */
    private String mNumberPlateText;

    /**
     * Chooses between the Bs and Zs enable checks in showPayButton. On a WX or ZFB click it also
     * chooses between opening UserBeiSaoActivity and showing a QR dialog.
     */
    private boolean isBeiSao = false;

    /**
     * This Handler is created with the activity on the main thread. Each empty message that
     * TimerTaskTest posts from the scheduler thread therefore runs getCheckoutPayStatus on the
     * main thread, and the message content is never read.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getCheckoutPayStatus();
        }
    };
    /**
     * Stays visible until the pay-mode config is known. It is hidden at once when the config is
     * cached, otherwise in onFinish of the config request.
     */
    private ProgressBar mLoadIngBar;
    /**
     * Trade number from the latest pay-URL response. Each new QR request overwrites it.
     */
    private String outOrderNo;
    /**
     * The current QR dialog. generateCheckoutPayUrl drops a response unless this dialog is still
     * showing.
     */
    private PayDialog payDialog;
    /**
     * One idle timer instance, built once and restarted with start(). cleanTouchTimer only cancels
     * it, so the same object is reused.
     */
    private CountDownTimer mTouchEventTimer;
    /**
     * showPrice sets this from the displayed price, and gotoPaySuccessActivity passes it on as the
     * tradeAmount extra.
     */
    private BigDecimal tradeAmount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payinfo);
        // The flag must be read before process runs, because process → loadPayConfig →
        // showPayButton already branches on it.
        isBeiSao = GlobalFileStorage.getBooleanInfo("KEY_PAYWAY_IS_BEISAO");
        initView();
        initEvent();
        process();
    }

    private void initView() {
        mLlBackView = (LinearLayout) findViewById(R.id.ll_back);
        mLlWX = (LinearLayout) findViewById(R.id.ll_wx);
        mLlZFB = (LinearLayout) findViewById(R.id.ll_zfb);
        mLlStoredPay = (LinearLayout) findViewById(R.id.ll_StoredPay);
        mPriceView = (TextView) findViewById(R.id.tvPrice);
        mLoadIngBar = (ProgressBar) findViewById(R.id.loadingProgressBar);
        mAgoPriceView = (TextView) findViewById(R.id.tvAgoPrice);
    }

    private void initEvent() {
        mLlBackView.setOnClickListener(this);
        mLlWX.setOnClickListener(this);
        mLlZFB.setOnClickListener(this);
        mLlStoredPay.setOnClickListener(this);
    }

    private void process() {
        // initData runs first: it fills barcodeWH, the price text and the number-plate text that
        // later buttons and dialogs depend on.
        initData();
        loadPayConfig();
        initLogo();
        initShopBanner();
        progressDialog = new LoadDialog(context);
        progressDialog.setText(R.string.please_wait);
        // The idle timer starts only after the screen is built, so its 60 s count begins when the
        // page is ready.
        startTouchTimer();
    }

    private void initLogo() {
        RingImageView shopLogoView = (RingImageView) findViewById(R.id.siv_logo_top);
        // An empty logo URL loads the bundled ring drawable directly. A failed URL load falls back
        // to the same drawable through error().
        String logoUrl = DinnerApplication.getInstance().getPadInfo().getCommercialLogo();
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(this)
                    .load(logoUrl)
                    .placeholder(R.drawable.logo_nor_ring)
                    .error(R.drawable.logo_nor_ring)
                    .into(shopLogoView);
        } else {
            Picasso.with(this)
                    .load(R.drawable.logo_nor_ring)
                    .placeholder(R.drawable.logo_nor_ring)
                    .error(R.drawable.logo_nor_ring)
                    .into(shopLogoView);
        }
    }

    private void initShopBanner() {
        ImageView bannerView = (ImageView) findViewById(R.id.iv_banner);
        // The cached object is cast to List<String> without a check. Only the last entry is shown:
        // with three URLs cached, index 2 is loaded. A missing or empty list shows the bundled
        // banner.
        List<String> logos = (List<String>) ACacheUtils.getInstance().loadCacheObject("KEY_BANNER");
        if (logos == null || logos.isEmpty()) {
            Picasso.with(this).load(R.drawable.order_banner).into(bannerView);
        } else {
            Picasso.with(this).load(logos.get(logos.size() - 1)).placeholder(R.drawable.order_banner).error(R.drawable.order_banner).into(bannerView);
        }
    }

    /**
     * 初始化界面传送过来的数据
     */
    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The QR size is a third of the screen width. For example, a 1080 px wide screen gives 360
        // and a 1920 px wide screen gives 640; generateWechatQRCode halves values above 500.
        barcodeWH = dm.widthPixels / 3;
        showPrice();
        if (getIntent() != null) {
            // Passed to fastFoodOrdering when the order is placed. It is null when the launching
            // intent has no "text" extra.
            mNumberPlateText = getIntent().getStringExtra("text");
        }
    }


    private void loadPayConfig() {
        // A config already held by PayManager skips the network request, and the buttons are shown
        // from it right away.
        if (PayManager.getInstance().getPayList() != null) {
            mLoadIngBar.setVisibility(View.GONE);
            showPayButton();
        } else {
            OnResponseListener<ResponseObject<ShopPayModeResp>> payModeListener = new OnResponseListener<ResponseObject<ShopPayModeResp>>() {
                @Override
                public void onStart(int what) {

                }

                @Override
                public void onSucceed(int what, Response<ResponseObject<ShopPayModeResp>> response) {
                    // The request counts as a success only when the response exists and
                    // ResponseObject.isOk accepts its body. Anything else goes down the failure
                    // path.
                    if(response != null && ResponseObject.isOk(response.get())){
                        ResponseObject<ShopPayModeResp> responseObject = response.get();
                        ShopPayModeResp payModeConfig = responseObject.getContent();
                        // With no config content, GROUP_SWITCH is forced off and a settings toast
                        // is shown. The null content is still stored and the buttons are still
                        // refreshed below.
                        if(payModeConfig == null){
                            ToastUtils.showToast(R.string.pay_settings);
                            GlobalFileStorage.putBoolean("GROUP_SWITCH",false);
                        }else{
                            int meiTuan = payModeConfig.getOpenMeituanPay();
                            int nuoMi = payModeConfig.getOpenLuoMiPay();
                            // GROUP_SWITCH is cleared only when both flags are 0. If either is
                            // non-zero, the stored switch is left as it was.
                            if(meiTuan == 0 && nuoMi == 0){
                                GlobalFileStorage.putBoolean("GROUP_SWITCH",false);
                            }
                        }
                        // Stores the config, even when it is null, before showPayButton reads the
                        // enable checks from PayManager.
                        PayManager.getInstance().setPayList(payModeConfig);
                        showPayButton();
                    }else{
                        // Reuses the failure path with a null response: it shows a toast and then
                        // shows buttons from whatever PayManager holds.
                        onFailed(what,null);
                    }
                }

                @Override
                public void onFailed(int what, Response<ResponseObject<ShopPayModeResp>> response) {
                    ToastUtils.showToast(R.string.order_get_pay_mode);
                    showPayButton();
                }

                @Override
                public void onFinish(int what) {
                    // Runs after success or failure, so the loading bar is always hidden once the
                    // request ends.
                    mLoadIngBar.setVisibility(View.GONE);
                }
            };
            PayManager.getInstance().getPayModeList(payModeListener);
        }

    }

    private void setPayButtonWidth(int width) {
        ViewGroup.LayoutParams layoutParamsWx = mLlWX.getLayoutParams();
        // width / 10 is integer division before the 6.5 factor. For example, 1085 becomes 108 and
        // then 702, so the last digit of the width is dropped.
        layoutParamsWx.width = (int) (width / 10 * 6.5);
        mLlWX.setLayoutParams(layoutParamsWx);
        ViewGroup.LayoutParams layoutParamsZfb = mLlZFB.getLayoutParams();
        layoutParamsZfb.width = (int) (width / 10 * 6.5);
        mLlZFB.setLayoutParams(layoutParamsZfb);
        ViewGroup.LayoutParams layoutParamsStored = mLlStoredPay.getLayoutParams();
        layoutParamsStored.width = (int) (width / 10 * 6.5);
        mLlStoredPay.setLayoutParams(layoutParamsStored);
    }

    private void showPayButton() {
        // In Bs mode the ZFB and WX buttons follow the Bs checks; otherwise they follow the Zs
        // checks. Each button is set to VISIBLE or GONE on every call, so calling this again after
        // a config change is safe.
        if (isBeiSao) {
            if (PayManager.getInstance().checkAliPayBsEnable())
                mLlZFB.setVisibility(View.VISIBLE);
            else
                mLlZFB.setVisibility(View.GONE);
            if (PayManager.getInstance().checkWeiXinBsEnable())
                mLlWX.setVisibility(View.VISIBLE);
            else
                mLlWX.setVisibility(View.GONE);
        } else {
            if (PayManager.getInstance().checkAliPayZsEnable())
                mLlZFB.setVisibility(View.VISIBLE);
            else
                mLlZFB.setVisibility(View.GONE);
            if (PayManager.getInstance().checkWeiXinZsEnable())
                mLlWX.setVisibility(View.VISIBLE);
            else
                mLlWX.setVisibility(View.GONE);
        }
        // Stored-value pay visibility does not depend on isBeiSao.
        if (PayManager.getInstance().checkStoredPayEnable())
            mLlStoredPay.setVisibility(View.VISIBLE);
        else
            mLlStoredPay.setVisibility(View.GONE);
    }

    /**
     * 显示价格
     */
    private void showPrice() {
        // 当前价格
        BigDecimal tradePrice = Utils.setBigDecimalScale(TradeManager.getInstance().getTradeRealityPrice());
        // This plain-string text is read back later as the usefulAmount of the pay-URL request and
        // as the price shown in the PayDialog.
        mPriceView.setText(tradePrice.toPlainString());
        tradeAmount = tradePrice;

        // 以前价格
        BigDecimal agoPrice = Utils.setBigDecimalScale(SelectedDishManager.getInstance().getSaleAmount());
        // compareTo ignores scale, and both values go through setBigDecimalScale. For example, a
        // sale amount of 30 and a trade price of 25 shows the old price line, while equal amounts
        // leave that view as the layout defines it.
        if (agoPrice.compareTo(tradePrice) != 0) {
            mAgoPriceView.setVisibility(View.VISIBLE);
            mAgoPriceView.setText(String.format(context.getString(R.string.ago_tradeprice_text), agoPrice.toPlainString()));
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Activity.onTouchEvent only receives touches that no view consumed. The idle timer
        // restarts on finger-up only while no QR countdown is running, so touches during a QR code
        // never reset it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mQrCodeTasking) {
                startTouchTimer();
            }
        }

        return super.onTouchEvent(event);
    }


    /**
     * 开始微信扫码支付
     */
    public void startWxQr() {
        // Checks the config again before requesting. If no order exists yet (mTradeId is 0),
        // nothing is sent and the dialog keeps its "generating" text.
        if (PayManager.getInstance().checkWeiXinZsEnable()) {
            if (mTradeId > 0) {
                generateCheckoutPayUrl(-5);
            }
        } else {
            ToastUtils.showToast(R.string.pay_settings);
        }
    }

    /**
     * 开始支付宝扫码支付
     */
    public void startZfbQr() {
        // Same checks as startWxQr, but with pay mode -6.
        if (PayManager.getInstance().checkAliPayZsEnable()) {
            if (mTradeId > 0) {
                generateCheckoutPayUrl(-6);
            }
        } else {
            ToastUtils.showToast(R.string.pay_settings);
        }
    }


    public void generateReceivablePayUrl(GetWechatPayUrlReq getWechatPayUrlReq) {
        // The fee must be set before the sign is built, because the signed string is made from it.
        getWechatPayUrlReq.setPayFee(BigDecimal.valueOf(Double.parseDouble("123")));
        getWechatPayUrlReq.setProductDesc("这是商品描述");

        UserInfo uInfo = UserInfo.getWaiterInfo();
        if (uInfo != null) {
            getWechatPayUrlReq.setActorId(uInfo.userId);
            getWechatPayUrlReq.setActorName(uInfo.userName);
        }

        // The fee's string form and the source code are joined with no separator. The result is
        // then encrypted with the RSA public key to form the sign.
        String enptWaitStr = getWechatPayUrlReq.getPayFee() + getWechatPayUrlReq.getSourceCode();
        try {
            // If encryption throws, the sign stays unset and the request is still sent.
            getWechatPayUrlReq.setSign(RSATool4Android.getInstance().enByPublicKey(enptWaitStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        OnResponseListener<ResponseObject<GetWechatPayUrlResp>> reqListener = new OnResponseListener<ResponseObject<GetWechatPayUrlResp>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<GetWechatPayUrlResp>> response) {
                if (response != null) {
                    ResponseObject<GetWechatPayUrlResp> responseObject = response.get();
                    if (ResponseObject.isOk(responseObject)) {
                        GetWechatPayUrlResp mPayList = responseObject.getContent();
                        // The out trade number is saved before the pay URL is encoded into the QR
                        // image.
                        outOrderNo = mPayList.getOutTradeNo();
                        generateWechatQRCode(mPayList.getPayUrl());
                    } else {
                        ToastUtils.showToast(responseObject.getMessage());
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<GetWechatPayUrlResp>> response) {
                // A failure is only logged; the dialog views are not switched to the error state
                // here.
                Log.i("txg", "response" + response);
            }

            @Override
            public void onFinish(int what) {
            }
        };
        PayManager.getInstance().getQRCode(getWechatPayUrlReq, reqListener);
    }


    public void generateCheckoutPayUrl(int payType) {
        GeneratePayUrlReq generatePayUrlReq = new GeneratePayUrlReq();
        // The device is identified by its MAC address as returned by SystemUtil.
        generatePayUrlReq.setDeviceIdenty(SystemUtil.getMacAddress());
        generatePayUrlReq.setExemptAmount("0");
        // Pay mode and trade id are sent as strings, for example -5 becomes "-5".
        generatePayUrlReq.setPayModeId(payType + "");
        generatePayUrlReq.setTradeId(mTradeId + "");
        UserInfo uInfo = UserInfo.getWaiterInfo();
        if (uInfo != null) {
            generatePayUrlReq.setUpdatorId(uInfo.userId);
            generatePayUrlReq.setUpdatorName(uInfo.userName);
        }
        // The amount is the same plain string showPrice put into mPriceView, not a fresh
        // computation.
        generatePayUrlReq.setUsefulAmount(mPriceView.getText().toString());
        OnResponseListener<ResponseObject<GeneratePayUrlResp>> listener = new OnResponseListener<ResponseObject<GeneratePayUrlResp>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<GeneratePayUrlResp>> response) {
                // If the dialog was closed before the response arrived, the response is dropped
                // entirely, so no QR code, polling or countdown starts for a closed dialog.
                if (response != null && payDialog != null && payDialog.isShowing()) {
                    ResponseObject<GeneratePayUrlResp> responseObject = response.get();
                    if (ResponseObject.isOk(responseObject)) {
                        GeneratePayUrlResp gpur = responseObject.getContent();
                        // An OK response with no content leaves the dialog in its "generating"
                        // state.
                        if (gpur != null) {
                            generateWechatQRCode(gpur.getQrCode());
                            outOrderNo = gpur.getTradeNumber();
                        }
                    } else {
                        if (responseObject != null && !TextUtils.isEmpty(responseObject.getMessage())) {
                            ToastUtils.showToast(responseObject.getMessage());
                        }
                        // A rejected response shows the server message, when there is one, and
                        // then the error QR image.
                        errorQrCode();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<GeneratePayUrlResp>> response) {
                // A network failure shows only the error QR image, with no toast.
                errorQrCode();
            }

            @Override
            public void onFinish(int what) {
            }
        };
        PayManager.getInstance().getQRCodeByOrder(generatePayUrlReq, listener);
    }

    private void errorQrCode() {
        // Writes into the dialog views that dialogPriceAndImgView captured. These fields are null
        // until a PayDialog has called retView at least once.
        mQrCodeTextView.setVisibility(View.GONE);
        tvQrCodeText1.setVisibility(View.VISIBLE);
        tvQrCodeText2.setVisibility(View.GONE);
        mIvQrCode.setImageResource(R.drawable.error_qrcode);
        tvQrCodeText1.setText(R.string.error_qrcode);
    }

    /**
     * 生成微信支付二维码
     *
     * @param result 二维码内容
     */
    public void generateWechatQRCode(String result) {
        Bitmap mBitmap;
        try {
            // Codes over 500 px are drawn at half size. For example, a barcodeWH of 640 gives a
            // 320 px code, while 360 is used unchanged.
            if (barcodeWH > 500) {
                int qrcodeValue = barcodeWH / 2;
                mBitmap = EncodingHandler.createQRCode(result, qrcodeValue);
            } else {
                mBitmap = EncodingHandler.createQRCode(result, barcodeWH);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An encoding exception shows the error image and skips polling and the countdown.
            errorQrCode();
            return;
        }
        if (mBitmap != null) {
            drawNewBitmap(mBitmap);
            // The idle timer is stopped before polling starts, so the idle countdown dialog cannot
            // appear while a code is on screen.
            cleanTouchTimer();
            startTimer();
            mQrCodeTextView.setVisibility(View.VISIBLE);
            tvQrCodeText1.setVisibility(View.VISIBLE);
            tvQrCodeText2.setVisibility(View.VISIBLE);
            tvQrCodeText1.setText(R.string.qrcode_time_text1);
            tvQrCodeText2.setText(R.string.qrcode_time_text2);
            // The five-minute countdown starts last and sets mQrCodeTasking, which stops
            // onTouchEvent from restarting the idle timer.
            startQrCodeTimer();
        } else {
            errorQrCode();
        }
    }

    public void cleanTouchTimer() {
        // Only cancels. The timer object is kept so startTouchTimer can call start() on it again.
        if (mTouchEventTimer != null) {
            mTouchEventTimer.cancel();
        }
    }

    private void startTouchTimer() {
        // Cancelling first means start() always restarts the full 60 s, never a second overlapping
        // count.
        cleanTouchTimer();
        if (mTouchEventTimer == null) {
            mTouchEventTimer = new CountDownTimer(60000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer seconds equal 15 for any tick with 15000 to 15999 ms left. With 1 s
                    // ticks this shows the dialog roughly 45 s after the last restart.
                    if (millisUntilFinished / 1000 == 15 && !PayActivity.this.isFinishing()) {
                        showCountDownDialog();
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        }
        mTouchEventTimer.start();
    }

    private void cleanQrCodeTime() {
        if (mQrCodeTextView != null) {
            // Clears the visible time as well as stopping the timer. mQrCodeTasking is left
            // unchanged here; retClose resets it.
            mQrCodeTextView.setText("");
        }
        if (mQrCodeTimer != null) {
            mQrCodeTimer.cancel();
        }
    }

    private void startQrCodeTimer() {
        cleanQrCodeTime();
        if (mQrCodeTimer == null) {
            // 300000 ms is five minutes, ticking once per second.
            mQrCodeTimer = new CountDownTimer(300000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    String timeText = "";
                    // Whole minutes show only minutes. For example, 240000 ms left gives "4分",
                    // while 299000 ms gives "4分59秒".
                    if ((millisUntilFinished / 1000) % 60 == 0) {
                        timeText += (int) (millisUntilFinished / 1000 / 60) + "分";
                    } else {
                        timeText += (int) (millisUntilFinished / 1000 / 60) + "分";
                        timeText += (int) ((millisUntilFinished / 1000) % 60) + "秒";
                    }
                    mQrCodeTextView.setText(timeText);
                }

                @Override
                public void onFinish() {
                    // When the code expires, the dialog is closed and the whole order is abandoned
                    // through cleanPayFinish, which finishes with ORDER_FINISH.
                    if (payDialog != null && payDialog.isShowing()) {
                        payDialog.dismiss();
                    }
                    DinnerApplication.sendUmengEventData("Chaoshizidongfanhui_shengchengdingdanhou");
                    cleanPayFinish();
                }
            };
        }
        mQrCodeTimer.start();
        mQrCodeTasking = true;
    }

    /**
     * 将二维码绘制到新位图上并显示
     *
     * @param photo 二维码位图
     */
    private void drawNewBitmap(Bitmap photo) {
        // The target bitmap has the same size as the QR source.
        int width = photo.getWidth();
        int hight = photo.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(width, hight, Bitmap.Config.ARGB_8888);
        // 创建一个新的和SRC长度宽度一样的位图
        Canvas canvas = new Canvas(bitmap);
        Paint photoPaint = new Paint();
        photoPaint.setDither(true); // 获取跟清晰的图像采样
        photoPaint.setFilterBitmap(true);// 过滤一些

        Rect src = new Rect(0, 0, photo.getWidth(), photo.getHeight());
        Rect dst = new Rect(0, 0, width, hight);
        // The source and destination rectangles are equal, so the code is copied pixel for pixel
        // into the new ARGB_8888 bitmap.
        canvas.drawBitmap(photo, src, dst, photoPaint);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(SystemUtil.sp2px(context, 25));
        Typeface font = Typeface.DEFAULT;
        textPaint.setTypeface(font);
        textPaint.setColor(Color.parseColor("#30baff"));

        canvas.save(Canvas.ALL_SAVE_FLAG);
        // 保存 所有图层
        canvas.restore();
        // The source is recycled after the copy, so only the new bitmap may be used from here on.
        photo.recycle();
        mIvQrCode.setImageBitmap(bitmap);
    }


    /**
     * 开始轮询校验
     */
    public void startTimer() {
        // Any running executor is shut down first. That leaves the field null, so the check below
        // always creates a fresh executor.
        cleanPollingTask();// 先清除数据
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
            Runnable scheduledTask = new TimerTaskTest();
            // The first check runs 2 s after the code appears, then every 5 s: at 2, 7, 12 s and
            // so on.
            scheduledExecutorService.scheduleAtFixedRate(scheduledTask, STATETIME, INTERVALTIME, TimeUnit.SECONDS);
            isRun = true;
        }

    }

    /**
     * 清理轮询任务
     */
    public void cleanPollingTask() {
        // The flag is cleared before shutdown, so TimerTaskTest stops posting even if a run is
        // already starting.
        isRun = false;
        if (scheduledExecutorService != null) {
            // shutdown stops future periodic runs. Messages already queued in mHandler are not
            // removed, so one more status check can still follow.
            scheduledExecutorService.shutdown();
            try {
                // Blocks the calling thread, usually the main thread, for 200 ms.
                Thread.sleep(200);
            } catch (Exception e) {
                Log.i(getClass().getSimpleName(), e.getMessage());
            }
            // Dropping the reference lets the next startTimer build a new executor.
            scheduledExecutorService = null;
        }
    }

    /* 通过轮询实现数据的获取，关键是 Runable 实现 */
    private class TimerTaskTest implements Runnable {
        @Override
        public void run() {
            // Skips posting once isRun is false or the handler is gone.
            if (mHandler != null && isRun) {
                Message message = Message.obtain();
                mHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                DinnerApplication.sendUmengEventData("Zhifuyehuidaodiandanye");
                clickBack();
                break;
            case R.id.ll_wx:
                // In Bs mode the button hands off to UserBeiSaoActivity (true for WX); otherwise
                // it places the order and opens the QR dialog with mode -5.
                if (isBeiSao) {
                    DinnerApplication.sendUmengEventData("WeixinBeiSao");
                    doNewOrderAndBeiSao(true);
                } else {
                    DinnerApplication.sendUmengEventData("Weixin");
                    doNewOrderAndQRCode(-5);
                }
                Utils.restrictClick(mLlWX);
                break;
            case R.id.ll_zfb:
                if (isBeiSao) {
                    DinnerApplication.sendUmengEventData("ZhifubaoBeiSao");
                    doNewOrderAndBeiSao(false);
                } else {
                    DinnerApplication.sendUmengEventData("Zhifubao");
                    doNewOrderAndQRCode(-6);
                }
                Utils.restrictClick(mLlZFB);
                break;
            case R.id.ll_StoredPay:  //储值支付
                DinnerApplication.sendUmengEventData("Chuzhizhifu");
                // Stored-value pay also places the order first. openPayDialog(-200) then routes to
                // clickStoredPay instead of a QR dialog.
                doNewOrderAndQRCode(-200);
                Utils.restrictClick(mLlStoredPay);
                break;
        }
    }

    // 储值支付
    private void clickStoredPay() {
        // Up to three recorded errors still open the dialog. For example, 3 opens it and 4 shows
        // the password-error toast.
        if (PayManager.getInstance().getErrorCount() <= 3) {
            StoredPayDialog storedPayDialog = new StoredPayDialog(this);
            if (!isFinishing()) {
                storedPayDialog.show();
            }
        } else {
            ToastUtils.showToast(R.string.pwd_error_text);
        }

    }


    /**
     * 跳入被扫界面
     *
     * @param isWeiXin true 微信被扫，false 支付宝被扫
     */
    private void doNewOrderAndBeiSao(final boolean isWeiXin) {
        // The idle timer stays stopped while the other screen is open. onActivityResult restarts
        // it unless that screen returns RESULT_OK.
        cleanTouchTimer();

        // A positive mTradeId means the order already exists, so it is not placed a second time.
        if (mTradeId > 0) {
            UserBeiSaoActivity.goTo(this, isWeiXin, REQUEST_BEISAO);
        } else {
            TradeManager.TradeOrderingListener orderlistener = new TradeManager.TradeOrderingListener() {
                @Override
                public void onSuccess() {
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                        // The new trade id is read from TradeManager once the order succeeds,
                        // before moving on to the next screen.
                        mTradeId = TradeManager.getInstance().getTradeId();
                        UserBeiSaoActivity.goTo(PayActivity.this, isWeiXin, REQUEST_BEISAO);
                    }
                }

                @Override
                public void onFailed(String message) {
                    progressDialog.dismiss();
                    ToastUtils.showToast(message);
                }

                @Override
                public void onDuplicatedOrdering() {
                    progressDialog.dismiss();
                    ToastUtils.showToast("onDuplicatedOrdering");
                }
            };

            // The order is placed only while the activity is alive, behind the progress dialog.
            if (!isFinishing()) {
                progressDialog.show();
                TradeManager.getInstance().fastFoodOrdering(orderlistener, mNumberPlateText);
            }
        }
    }

    /**
     * 订单，生成二维码
     */
    private void doNewOrderAndQRCode(final int tag) {
        // Stops the idle timer and any polling left over from an earlier QR dialog before a new
        // code is requested.
        cleanTouchTimer();
        cleanPollingTask();

        if (mTradeId > 0) {
            // Reuses the existing order, so switching between pay buttons keeps the same trade.
            openPayDialog(tag);
        } else {
            TradeManager.TradeOrderingListener orderlistener = new TradeManager.TradeOrderingListener() {
                @Override
                public void onSuccess() {
                    if (!isFinishing()) {
                        progressDialog.dismiss();
                        mTradeId = TradeManager.getInstance().getTradeId();
                        // The dialog opens only after mTradeId is set, because startWxQr and
                        // startZfbQr do nothing while it is 0.
                        openPayDialog(tag);
                    }
                }

                @Override
                public void onFailed(String message) {
                    // On failure the idle timer stays stopped, since cleanTouchTimer already ran
                    // above.
                    progressDialog.dismiss();
                    ToastUtils.showToast(message);
                }

                @Override
                public void onDuplicatedOrdering() {
                    progressDialog.dismiss();
                    ToastUtils.showToast("onDuplicatedOrdering");
                }
            };

            if (!isFinishing()) {
                progressDialog.show();
                TradeManager.getInstance().fastFoodOrdering(orderlistener, mNumberPlateText);
            }
        }
    }

    private void openPayDialog(final int tag) {
        if (tag == -200) {
            clickStoredPay();
        } else {
            // PayDialog receives barcodeWH and reports back through the callback: its views via
            // retView, and its closing via retClose.
            payDialog = new PayDialog(context, tag, new PayDialog.CallBack() {

                @Override
                public void retView(TextView priceView, ImageView imgQrCode,
                                    TextView tvQrCodeTime, TextView tvQrCodeText1, TextView tvQrCodeText2) {
                    // Resets the dialog texts to the "generating" state before the URL request
                    // goes out.
                    tvQrCodeTime.setText("");
                    tvQrCodeText1.setText(R.string.qrcode_ing);
                    tvQrCodeText2.setText("");
                    // Must run before the request: the QR result, error and countdown code all
                    // write into the views captured here.
                    dialogPriceAndImgView(priceView, imgQrCode, tvQrCodeTime, tvQrCodeText1, tvQrCodeText2);
                    if (tag == -5) {
                        startWxQr();
                    } else if (tag == -6) {
                        startZfbQr();
                    }
                }

                @Override
                public void retClose() {
                    // Closing the dialog ends the QR countdown and hands control back to the idle
                    // timer.
                    mQrCodeTasking = false;
                    cleanQrCodeTime();
                    startTouchTimer();
                }
            }, barcodeWH);
            payDialog.show();
        }
    }


    private void clickBack() {
        // With an order already placed, leaving requires confirmation, and confirming discards the
        // whole order.
        if (mTradeId > 0) {
            View customView = LayoutInflater.from(context).inflate(R.layout.dialog_two_buttons, null);
            mBackDialog = new Dialog(context, R.style.mainDialogTheme);
            Utils.setWindowArrtibutes(mBackDialog.getWindow());
            mBackDialog.setContentView(customView);
            TextView dialog_confirm = (TextView) customView.findViewById(R.id.dialog_confirm);
            TextView dialog_cancel = (TextView) customView.findViewById(R.id.dialog_cancel);

            dialog_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mBackDialog != null && mBackDialog.isShowing()) {
                        mBackDialog.dismiss();
                    }
                    // cleanPayFinish finishes the screen with ORDER_FINISH, and the customer data
                    // is cleared as well.
                    cleanPayFinish();
                    CustomerManager.getInstance().clear();
                }
            });

            dialog_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mBackDialog.dismiss();
                }
            });

            TextView txtContent = (TextView) customView.findViewById(R.id.dialog_content);
            txtContent.setText(R.string.confim_order_clear);
            mBackDialog.show();
        } else {
            // With no order placed, the selected dishes are kept and the screen closes with
            // RESULT_CANCELED.
            cleanPollingTask();
            cleanQrCodeTime();
            cleanTouchTimer();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void dialogPriceAndImgView(TextView priceView, ImageView imgQrCode, TextView tvQrCodeTime, TextView tvQrCodeText1, TextView tvQrCodeText2) {
        // Shows the same amount as mPriceView with a currency sign in front.
        priceView.setText("￥" + mPriceView.getText().toString());
        // Keeps references to the dialog's views so the later QR drawing and countdown update
        // them.
        mIvQrCode = imgQrCode;
        mQrCodeTextView = tvQrCodeTime;
        this.tvQrCodeText1 = tvQrCodeText1;
        this.tvQrCodeText2 = tvQrCodeText2;
    }


    /**
     * 获取订单支付状态
     */
    private void getCheckoutPayStatus() {
        OnResponseListener<ResponseObject<OrderPayStatusResp>> listener = new OnResponseListener<ResponseObject<OrderPayStatusResp>>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<OrderPayStatusResp>> response) {
                // A response arriving after the activity began finishing only stops polling and
                // the QR countdown.
                if (isFinishing()) {
                    cleanPollingTask();
                    cleanQrCodeTime();
                    return;
                }
                if (response != null) {
                    ResponseObject<OrderPayStatusResp> responseObject = response.get();
                    if (ResponseObject.isOk(responseObject)) {
                        OrderPayStatusResp ret = responseObject.getContent();
                        // Only a first status value of 3 counts as paid; any other value lets
                        // polling continue. On 3, polling stops and the dialog closes before the
                        // success screen opens.
                        if (ret.getTradePayStatus().get(0) == 3) {
                            Log.i("txg", "支付成功");
                            cleanPollingTask();
                            if (payDialog != null) {
                                payDialog.dismiss();
                            }
                            gotoPaySuccessActivity();
                        }
                    } else {
                        // A rejected status response shows its message on every poll until polling
                        // stops.
                        if (responseObject != null && !TextUtils.isEmpty(responseObject.getMessage())) {
                            ToastUtils.showToast(responseObject.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<ResponseObject<OrderPayStatusResp>> response) {
            }

            @Override
            public void onFinish(int what) {
            }
        };
        // The status is looked up by mTradeId, not by outOrderNo.
        PayManager.getInstance().payStatusCheck(mTradeId, listener);
    }

    private void gotoPaySuccessActivity() {
        Intent intent = new Intent(this, PaySuccessActivity.class);
        // tradeAmount goes into the intent as a Serializable extra.
        intent.putExtra("tradeAmount", tradeAmount);
        startActivityForResult(intent, REQUEST_CODE_PAY_SUCCESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result from the success screen clears the trade and pay state and closes this
        // screen. Only RESULT_OK also clears the dishes and returns ORDER_FINISH.
        if (requestCode == REQUEST_CODE_PAY_SUCCESS) {
            if (resultCode == RESULT_CANCELED) {
                //do nothing
            } else if (resultCode == RESULT_OK) {
                SelectedDishManager.getInstance().clear();
                setResult(GlobalConstants.ORDER_FINISH);
            }
            TradeManager.getInstance().clear();
            PayManager.getInstance().clear();
            finish();
        } else if (requestCode == REQUEST_BEISAO) {
            // A UserBeiSaoActivity result of RESULT_OK ends the order just as a paid QR code does.
            // Any other result keeps the order and resumes idle tracking.
            if (resultCode == RESULT_OK) {
                SelectedDishManager.getInstance().clear();
                setResult(GlobalConstants.ORDER_FINISH);
                TradeManager.getInstance().clear();
                PayManager.getInstance().clear();
                finish();
            } else {
                startTouchTimer();
            }
        }
    }

    private void showCountDownDialog() {
        // Each call inflates a new view and a new dialog into mTouchDialog.
        final View customView = LayoutInflater.from(context).inflate(R.layout.dialog_no_button, null);
        mTouchDialog = new Dialog(context, R.style.mainDialogTheme);
        Utils.setWindowArrtibutes(mTouchDialog.getWindow());
        mTouchDialog.setContentView(customView);
        final TimeoutProgressView progressView = (TimeoutProgressView) customView.findViewById(R.id.progressView);
        final TextView secondView = (TextView) customView.findViewById(R.id.secondView);
        progressView.start(16);

        // The remaining seconds live in the view's tag, starting at 15. The first callback, 1 s
        // later, lowers it to 14 and shows 14.
        customView.setTag(15);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                int count = (int) customView.getTag();
                count--;
                customView.setTag(count);
                // At zero the dialogs close, and the order is abandoned through cleanPayFinish
                // with ORDER_FINISH, clearing the customer data as well.
                if (count <= 0) {
                    if (mTouchDialog != null && !isFinishing()) {
                        mTouchDialog.cancel();
                    }
                    if (mBackDialog != null && mBackDialog.isShowing()) {
                        mBackDialog.dismiss();
                    }

                    DinnerApplication.sendUmengEventData("Chaoshizidongfanhui_gouwuche");
                    cleanPayFinish();
                    CustomerManager.getInstance().clear();
                } else {
                    secondView.setText(String.format(getString(R.string.timeout_tip3), count));
                    // Schedules the next one-second step with the same Runnable.
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);

        // Cancelling stops the progress view, removes the pending countdown steps and restarts the
        // 60 s idle timer.
        mTouchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                progressView.end();
                handler.removeCallbacksAndMessages(null);
                startTouchTimer();
            }
        });

        // A tap anywhere on the dialog cancels it, which counts as activity.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchDialog.cancel();
            }
        });

        // The dialog is shown only while the activity is alive.
        if (!isFinishing()) {
            mTouchDialog.show();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The hardware back key goes through the same confirm-or-leave logic as the on-screen back
        // button, and the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clickBack();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 清理订单数据并关闭界面
     */
    private void cleanPayFinish() {
        // All three timers stop before the managers are cleared, so no tick or status check runs
        // against cleared state.
        cleanPollingTask();
        cleanQrCodeTime();
        cleanTouchTimer();

        SelectedDishManager.getInstance().clear();
        TradeManager.getInstance().clear();
        PayManager.getInstance().clear();
        setResult(GlobalConstants.ORDER_FINISH);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the timers so none of their callbacks touch views after the activity is destroyed.
        cleanPollingTask();
        cleanQrCodeTime();
        cleanTouchTimer();
        super.onDestroy();
    }
}
