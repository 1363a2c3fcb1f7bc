/*
 * Shows the success screen after payment or ordering, prints the ticket and returns to the caller
 * after a countdown. onCreate reads the BigDecimal "tradeAmount" extra; without it the activity
 * finishes at once. Otherwise it builds the UI, binds PrintService when a local printer is
 * available, sends cloud print requests for the current trade, and starts a one-second countdown
 * that ends in RESULT_OK. The countdown field is shared state: updatePrintCaption lengthens it
 * when several tickets will print, and each tick writes it into the button text. onDestroy stops
 * further ticks, unbinds the service and clears the customer.
 */
package com.eldalin.onkioskqsr.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.DinnerApplication;
import com.eldalin.onkioskqsr.common.GlobalFileStorage;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.CloudPrintReq;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.init.IOperates;
import com.eldalin.onkioskqsr.init.impl.DinnerDalImpl;
import com.eldalin.onkioskqsr.print.BLEDeviceManager;
import com.eldalin.onkioskqsr.print.UsbDeviceManager;
import com.eldalin.onkioskqsr.print.ticket.PrintService;
import com.eldalin.onkioskqsr.print.ticket.TradeInfo;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.view.RingImageView;
import com.eldalin.onkioskqsr.util.ACacheUtils;
import com.squareup.picasso.Picasso;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.List;

/**
 * 支付成功,正在打票界面
 */
public class PaySuccessActivity extends FullScreenActivity {

    /**
     * Operation type codes passed to CloudPrintReq. Kitchen and guest depend on their storage
     * switches; label is always sent.
     */
    private static final int CLOUD_PRINT_OPERATION_TYPE_KITCHEN = 8;
    private static final int CLOUD_PRINT_OPERATION_TYPE_GUEST = 9;
    private static final int CLOUD_PRINT_OPERATION_TYPE_LABEL = 15;
    /**
     * 支付成功后,返回开始页面的倒计时
     */
    private static final int COUNT_DOWN_SECONDS = 5;

    private TextView backBeginBtn;
    private BigDecimal tradeAmount;
    /**
     * Created in initData and set to null in onDestroy. This stops startFinishActivityCountDown
     * from posting any further ticks.
     */
    private Handler handler;
    /**
     * Seconds left before returning. It starts at COUNT_DOWN_SECONDS and grows by
     * ONE_TICKET_PRINT_SECONDS for each ticket past the first.
     */
    private int countDown;
    /**
     * <=0:不可用
     * 1:USB
     * 2:蓝牙
     */
    private int printerType;
    /**
     * Example: with 3 tickets, countDown becomes 5 + (3 - 1) * 2 = 9.
     */
    private static final int ONE_TICKET_PRINT_SECONDS = 2;
    private static final int TICKETING_PROMPT_DISPLAY_DURATION_MILLISECONDS = 3000;//正在打票的文字显示3秒后消失
    private TextView ticketCaption;
    private PrintService.ServiceBinder printBinder;
    private ServiceConnection printConnection;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        // initData must run first, because initTradeAmountView dereferences tradeAmount and
        // initBackToBeginButton shows countDown.
        if (initData()) {
            initUI();
            bindPrintService();
            cloudPrint();
            startFinishActivityCountDown();
        } else {
            finish();
        }
    }

    private boolean initData() {
        printerType = GlobalFileStorage.getPrinterType(this);

        handler = new Handler();
        countDown = COUNT_DOWN_SECONDS;

        boolean initSucceed;
        try {
            // A missing extra gives null and fails the check. An extra of another type throws
            // ClassCastException, which also counts as failure.
            tradeAmount = (BigDecimal) getIntent().getSerializableExtra("tradeAmount");
            initSucceed = tradeAmount != null;
        } catch (ClassCastException e) {
            initSucceed = false;
        }

        return initSucceed;
    }

    private void cloudPrint() {
        // The requests are sent independently, and none waits for another to finish.
        if (GlobalFileStorage.getCloudPrintKitchenSwitch()) {
            sendCloudPrintRequest(CLOUD_PRINT_OPERATION_TYPE_KITCHEN);
        }
        if (GlobalFileStorage.getCloudPrintGuestSwitch()) {
            sendCloudPrintRequest(CLOUD_PRINT_OPERATION_TYPE_GUEST);
        }
        sendCloudPrintRequest(CLOUD_PRINT_OPERATION_TYPE_LABEL);
    }

    private void sendCloudPrintRequest(int operationType) {
        // The trade id is read when the request is built, so each request carries the trade
        // current at onCreate.
        final CloudPrintReq req = new CloudPrintReq(operationType, TradeManager.getInstance().getTradeId());
        final DinnerDalImpl dinnerDal = new DinnerDalImpl(new IOperates.ImplContext() {
            @Override
            public Context getContext() {
                return PaySuccessActivity.this.context;
            }
        });
        OnResponseListener<ResponseObject<String>> responseResponseListener = new OnResponseListener<ResponseObject<String>>() {
            // The retry call passes this same listener, so the flag covers both attempts. Each
            // request is sent at most twice: fail, retry, fail again, then nothing more.
            private boolean isRetried = false;

            @Override
            public void onStart(int i) {

            }

            @Override
            public void onSucceed(int i, Response<ResponseObject<String>> response) {
                // A null response and a response that is not ok are both handled like a failure.
                if (response != null) {
                    ResponseObject<String> responseObject = response.get();
                    if (ResponseObject.isOk(responseObject)) {
                        Log.d("zjc", "cloud print请求成功");
                    } else {
                        retry();
                        Log.d("zjc", "cloud print请求错误");
                    }
                } else {
                    retry();
                    Log.d("zjc", "cloud print请求失败");
                }

            }

            @Override
            public void onFailed(int i, Response<ResponseObject<String>> response) {
                retry();
                Log.d("zjc", "cloud print请求失败");
            }

            @Override
            public void onFinish(int i) {

            }

            private void retry() {
                if (!isRetried) {
                    dinnerDal.cloudPrint(req, this);
                    Log.d("zjc", "cloud print retried, req=" + req);
                    isRetried = true;
                }
            }
        };

        dinnerDal.cloudPrint(req, responseResponseListener);
    }

    private void updatePrintCaption(int quantity) {
        StringBuilder sb = new StringBuilder(getString(R.string.take_multi_ticket_caption_1));

        String colorString = String.format(getString(R.string.take_multi_ticket_caption_2), String.valueOf(quantity));
        // start and end bracket the middle part, which holds the quantity, so only that part is
        // coloured. For example, a 10-character first part and a 4-character middle give the span
        // 10 to 14.
        int start = sb.length();
        sb.append(colorString);
        int end = sb.length();

        sb.append(getString(R.string.take_multi_ticket_caption_3));

        SpannableString ss = new SpannableString(sb);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF4b4b"));
        ss.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ticketCaption.setText(ss);

        // Runs after the countdown has already started, so the extra seconds add to whatever
        // remains; the button shows the new value on the next tick. A quantity of 1 adds nothing.
        countDown += (quantity - 1) * ONE_TICKET_PRINT_SECONDS;
    }

    private void initPrintPrompt() {
        ticketCaption = (TextView) findViewById(R.id.take_ticket_caption);
        final TextView ticketPrompt = (TextView) findViewById(R.id.take_ticket_prompt);

        // With no available printer the prompt stays; otherwise it is hidden after 3000 ms.
        if (!isPrinterAvailable()) {
            ticketPrompt.setText(R.string.setting_printer_need);
        } else {
            /**
             * 正在打票的提示,3秒后消失
             */
            ticketPrompt.setText(R.string.ticketing);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ticketPrompt.setVisibility(View.GONE);
                }
            }, TICKETING_PROMPT_DISPLAY_DURATION_MILLISECONDS);
        }

        // When the stored "notCheckOnKiosk" flag is set, the title and the lower prompt switch to
        // the order-success texts.
        if (GlobalFileStorage.getBooleanInfo("notCheckOnKiosk")) {
            ((TextView) findViewById(R.id.pay_success_title)).setText(R.string.order_success_title);
            ((TextView) findViewById(R.id.take_ticket_lower_part)).setText(R.string.order_success_prompt);
        }
    }

    private void initUI() {
        initLogo();
        initPrintPrompt();
        initTradeAmountView();
        initBackToBeginButton();
        initShopBanner();
    }

    private void initLogo() {
        RingImageView shopLogoView = (RingImageView) findViewById(R.id.shop_logo);
        String logoUrl = DinnerApplication.getInstance().getPadInfo().getCommercialLogo();
        if (!TextUtils.isEmpty(logoUrl)) {
            Picasso.with(this).load(logoUrl).placeholder(R.drawable.logo_nor_ring).error(R.drawable.logo_nor_ring).into(shopLogoView);
        } else {
            Picasso.with(this).load(R.drawable.logo_nor_ring).placeholder(R.drawable.logo_nor_ring).error(R.drawable.logo_nor_ring).into(shopLogoView);
        }
    }

    private void initBackToBeginButton() {
        backBeginBtn = (TextView) findViewById(R.id.back_begin_button);
        // Shows the countdown's value at this point, which is COUNT_DOWN_SECONDS because no ticket
        // count has been applied yet.
        backBeginBtn.setText(String.format(getString(R.string.back_to_begin), String.valueOf(countDown)));
        backBeginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
    }

    private void initTradeAmountView() {
        TextView tradeAmountView = (TextView) findViewById(R.id.trade_amount);
        // Rounded half-up to two places and prefixed with money_unit; for example, 12.345 shows as
        // "12.35".
        tradeAmountView.setText(getString(R.string.money_unit) + tradeAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
    }

    private void finishActivity() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Each tick posts the next one a second later. From 5 the button shows 4, 3, 2, 1, 0, and
     * finishActivity runs on the tick that reaches 0, about five seconds after start.
     */
    private void startFinishActivityCountDown() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDown--;
                    backBeginBtn.setText(String.format(getString(R.string.back_to_begin), String.valueOf(countDown)));

                    if (countDown > 0) {
                        startFinishActivityCountDown();
                    } else {
                        finishActivity();
                    }
                }
            }, 1000);
        }
    }

    private boolean isPrinterAvailable() {
        // True for type 1 with a USB device connected or type 2 with a BLE device connected. Any
        // other positive type also counts as available; zero or negative never does.
        return !(printerType <= 0 || printerType == 1 && !UsbDeviceManager.getInstance().isDeviceConnected() || printerType == 2 && !BLEDeviceManager.getInstance().isDeviceConnected());

    }

    private void bindPrintService() {
        // Printing does not start here but in onServiceConnected, once the binder arrives.
        if (isPrinterAvailable()) {
            printConnection = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {

                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    printBinder = (PrintService.ServiceBinder) service;
                    // The trade is formatted when the service connects, not when the activity was
                    // created.
                    useConnectedPrinterPrint();
                }
            };
            Intent service = new Intent(this, PrintService.class);
            bindService(service, printConnection, BIND_AUTO_CREATE);
        }
    }

    private void useConnectedPrinterPrint() {
        if (printBinder != null) {
            TradeInfo tradeInfo = TradeManager.getInstance().formatTradeInfo();
            // The ticket count is shown, and the countdown lengthened, only when the dish-group
            // print switch is on.
            if (GlobalFileStorage.getDishGroupPrintSwitch()) {
                updatePrintCaption(printBinder.getPrintTicketCount(tradeInfo));
            }
            printBinder.addPrintRequest(tradeInfo);
        }
    }

    private void initShopBanner() {
        ImageView ivBanner = (ImageView) findViewById(R.id.iv_banner);
        List<String> banners = (List<String>) ACacheUtils.getInstance().loadCacheObject("KEY_BANNER");
        if (banners != null && !banners.isEmpty()) {
            Picasso.with(this).load(banners.get(banners.size() - 1)).placeholder(R.drawable.order_banner).error(R.drawable.order_banner).into(ivBanner);
        } else {
            Picasso.with(this).load(R.drawable.order_banner).into(ivBanner);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
        printBinder = null;
        if (printConnection != null) {
            unbindService(printConnection);
            printConnection = null;
        }
        // Runs on every destroy, including the early finish when initData fails.
        CustomerManager.getInstance().clear();
    }
}
