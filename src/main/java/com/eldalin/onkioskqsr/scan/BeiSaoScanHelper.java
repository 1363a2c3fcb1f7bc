/*
 * Takes a customer's payment code from one of three sources and charges it through PayManager. The
 * sources are the camera decoder callback, a serial-port reader, and key events from a
 * keyboard-style scanner, and each passes its code to paymentPayForBeiSao. That method pauses the
 * camera and serial inputs, sends the code, and, when a trade id comes back, starts
 * PollingTradeStatusManager, whose paid callback opens PaySuccessActivity. Failures show a toast
 * and restart both inputs. The constructor registers a timeout broadcast receiver that onDestory
 * unregisters, and changePreviceShowStyle(false) must run before startScan or stopScan do
 * anything.
 */
package com.eldalin.onkioskqsr.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasavex.CortexDecoderLibrary;
import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.common.PollingTradeStatusManager;
import com.eldalin.onkioskqsr.common.entity.UserInfo;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.beisao.PaymentPayResp;
import com.eldalin.onkioskqsr.serialport.SerialPortDataReadListener;
import com.eldalin.onkioskqsr.serialport.SerialPortHelper;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.eldalin.onkioskqsr.ui.view.LoadDialog;
import com.eldalin.onkioskqsr.ui.view.ScanBoxView;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;
import com.eldalin.onkioskqsr.ui.view.TimeoutProgressView;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class BeiSaoScanHelper {

    private Activity activity;

    private ScanDecodeHelper scanDecodeHelper;

    private ScanBoxView scanBoxView;

    private LoadDialog mLoadDialog;

    /**
     * Holds the last complete code taken from the keyboard scanner; it is rebuilt from scannerCode
     * on each Enter key.
     */
    private StringBuilder code = new StringBuilder();
    /**
     * Collects digits from the keyboard scanner between Enter presses.
     */
    private StringBuilder scannerCode = new StringBuilder();

    /**
     * Set to true only in the non-error branch of changePreviceShowStyle, after the camera view is
     * attached and the decoder configured; until then startScan and stopScan do nothing.
     */
    private boolean isInitSuccess;

    private TimeOutRelativeLayout rootView;

    /**
     * Chooses the payment channel passed to PayManager and which occupied image is shown when the
     * camera is unavailable.
     */
    private boolean isWeiXin;

    /**
     * Registers the timeout receiver at once, so every instance must reach onDestory to have it
     * unregistered.
     */
    public BeiSaoScanHelper(Activity activity, TimeOutRelativeLayout rootView, boolean isWeiXin) {
        this.activity = activity;
        this.rootView = rootView;
        this.isWeiXin = isWeiXin;
        scanDecodeHelper = new ScanDecodeHelper(activity);
        scanBoxView = (ScanBoxView) rootView.findViewById(R.id.scan_box);
        registerTimeoutReceiver();
    }

    /**
     * Passes the decoded text straight to payment and ignores the symbology type.
     */
    private CortexDecoderLibrary.CortexDecoderLibraryCallback decoderCallBack = new CortexDecoderLibrary.CortexDecoderLibraryCallback() {
        @Override
        public void receivedDecodedData(String result, CortexDecoderLibrary.SymbologyType type) {
            paymentPayForBeiSao(result);
        }
    };

    /**
     * Counts down 16 seconds in a dialog; if the user does not tap it in time, the activity is
     * finished with RESULT_CANCELED.
     */
    private void showCountDownDialog() {
        final View customView = LayoutInflater.from(activity).inflate(R.layout.dialog_no_button, null);
        final Dialog dialog = new Dialog(activity, R.style.mainDialogTheme);
        Utils.setWindowArrtibutes(dialog.getWindow());
        dialog.setContentView(customView);

        final TimeoutProgressView progressView = (TimeoutProgressView) customView.findViewById(R.id.progressView);
        final TextView secondView = (TextView) customView.findViewById(R.id.secondView);
        progressView.start(16);

        // The view's tag holds the seconds left. Starting at 15, the ticks at 1 s to 15 s show 14
        // down to 0, and the tick at 16 s takes it to -1 and closes the screen, matching
        // progressView.start(16).
        customView.setTag(15);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int second = (Integer) customView.getTag();
                second--;
                customView.setTag(second);

                if (second < 0) {
                    // cancel() also runs the cancel listener below, so pending ticks are removed
                    // before back(false) finishes the activity.
                    dialog.cancel();
                    back(false);
                    return;
                }

                secondView.setText(String.format(activity.getString(R.string.timeout_tip3), second));
                handler.postDelayed(this, 1000);
            }

        }, 1000);

        // Runs both when the user taps and when the countdown expires: it ends the progress view,
        // removes pending ticks so none run after the dialog closes, and calls
        // rootView.onSimulateTouch.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressView.end();
                handler.removeCallbacksAndMessages(null);
                rootView.onSimulateTouch();
            }
        });

        // A tap anywhere on the dialog content cancels the countdown.
        customView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
    }

    // Shows the countdown dialog when the timeout broadcast reports the pre-timeout mark
    private BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a value of exactly 45000 opens the countdown; broadcasts with any other value,
            // or without the extra, are ignored.
            if (intent != null && intent.hasExtra("key_time_second")) {
                long t = intent.getLongExtra("key_time_second", 0l);
                if (t == 45000L) {
                    showCountDownDialog();
                }
            }
        }
    };

    private void registerTimeoutReceiver() {
        IntentFilter filter = new IntentFilter("com.eldalin.onkioskqsr.time.out");
        activity.registerReceiver(timeoutReceiver, filter);
    }

    public void registerLicense(CortexDecoderLibrary.CortexDecoderLicenseCallback licenseCallback) {
        scanDecodeHelper.register(licenseCallback);
    }

    /**
     * With isError true, shows the occupied image for the current channel instead of the scan box.
     * With isError false, creates the camera preview, configures the decoder and marks the helper
     * ready for scanning.
     */
    public void changePreviceShowStyle(boolean isError) {
        FrameLayout preview = (FrameLayout) rootView.findViewById(R.id.preview);
        ScanBoxView scanBox = (ScanBoxView) preview.findViewById(R.id.scan_box);
        ImageView ivOccupied = (ImageView) preview.findViewById(R.id.iv_occupied);
        if (isError) {
            // Removes the first child until fewer than three remain. The camera view is always
            // inserted at index 0, so this drops one placed there by an earlier call.
            while (preview.getChildCount() >= 3) {
                preview.removeViewAt(0);
            }
            scanBox.setVisibility(View.GONE);
            ivOccupied.setVisibility(View.VISIBLE);
            if (isWeiXin) {
                ivOccupied.setImageResource(R.drawable.occupied_weixin);
            } else {
                ivOccupied.setImageResource(R.drawable.occupied_zhifubao);
            }
        } else {
            View mCameraPreview = scanDecodeHelper.onCreate();
            while (preview.getChildCount() >= 3) {
                preview.removeViewAt(0);
            }
            // Index 0 draws the camera view beneath the later children of the FrameLayout, so the
            // scan box stays on top.
            preview.addView(mCameraPreview, 0);
            scanBox.setVisibility(View.VISIBLE);
            ivOccupied.setVisibility(View.GONE);
            scanDecodeHelper.configCortexDecoderLibrary();
            isInitSuccess = true;
        }
    }

    public void startScan() {
        // Does nothing unless the preview was set up and the decoder reports a valid license.
        if (isInitSuccess && scanDecodeHelper.isDeviceLicensed()) {
            scanDecodeHelper.onResume(decoderCallBack);
            scanBoxView.startScan();
        }
    }

    public void stopScan() {
        if (isInitSuccess && scanDecodeHelper.isDeviceLicensed()) {
            scanDecodeHelper.onPause();
            scanBoxView.stopScan();
        }
    }

    /**
     * Moves the received code onto the UI thread, because the payment flow shows dialogs and
     * toasts.
     */
    private SerialPortDataReadListener serialPortDataReadListener = new SerialPortDataReadListener() {
        @Override
        public void onReceive(final String code) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    paymentPayForBeiSao(code);
                }
            });
        }
    };

    public void startSerialPort() {
        SerialPortHelper.getInstance().startRead(serialPortDataReadListener);
    }

    public void stopSerialPort() {
        SerialPortHelper.getInstance().stopRead();
    }

    public void onResume() {
        startScan();
        startSerialPort();
    }

    public void onPause() {
        stopScan();
        stopSerialPort();
    }

    /**
     * Call only once: unregisterReceiver throws IllegalArgumentException for a receiver that is no
     * longer registered. This also shuts down the shared SerialPortHelper instance.
     */
    public void onDestory() {
        dismissLoadDialog();
        stopScan();
        scanDecodeHelper.onDestory();
        scanBoxView.stopScan();
        rootView.onDestory();
        stopSerialPort();
        SerialPortHelper.getInstance().onDestory();
        unregisterTimeoutReceiver();
    }

    private void unregisterTimeoutReceiver() {
        activity.unregisterReceiver(timeoutReceiver);
    }

    /**
     * Dismisses any earlier dialog first, so only one loading dialog exists. Showing is skipped
     * while the activity is finishing.
     */
    private void showLoadDialog() {
        dismissLoadDialog();
        mLoadDialog = new LoadDialog(activity);
        mLoadDialog.setText(R.string.beisao_pay_wait);
        if (!activity.isFinishing()) {
            mLoadDialog.show();
        }
    }

    private void dismissLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    /**
     * Without a logged-in waiter, it shows a toast and returns with the inputs left running.
     * Otherwise it stops both inputs before anything else, so a second scan cannot start another
     * payment while one is pending.
     */
    public void paymentPayForBeiSao(final String code) {
        UserInfo userInfo = UserInfo.getWaiterInfo();
        if (userInfo == null) {
            ToastUtils.showToast(R.string.not_waiter);
        } else {
            stopScan();
            stopSerialPort();
            // An empty code puts the inputs back at once, with no request sent.
            if (code == null || TextUtils.isEmpty(code)) {
                ToastUtils.showToast(R.string.beisao_format_error);
                startScan();
                startSerialPort();
            } else {
                showLoadDialog();
                PayManager.getInstance().paymentPayBeiSao(isWeiXin, code, new OnResponseListener<ResponseObject<PaymentPayResp>>() {
                    @Override
                    public void onStart(int what) {
                    }

                    @Override
                    public void onSucceed(int what, Response<ResponseObject<PaymentPayResp>> response) {
                        // A response that is missing, not OK, or lacks a trade id counts as a
                        // payment failure (type 1). A transport failure in onFailed counts as a
                        // network error (type 0).
                        if (response != null && ResponseObject.isOk(response.get())) {
                            PaymentPayResp result = response.get().getContent();
                            if (result != null && !TextUtils.isEmpty(result.getTradeId())) {
                                PollingTradeStatusManager.getInstance().setCallback(new PollingTradeStatusManager.OnTradeStatusPaiedCallback() {
                                    @Override
                                    public void onPaied() {
                                        onPaymentPayBeiSaoSuccess();
                                    }
                                });
                                // On this path the inputs stay stopped and the loading dialog
                                // stays open until polling reports the trade as paid.
                                PollingTradeStatusManager.getInstance().startPollingTask(Long.parseLong(result.getTradeId()));
                            } else {
                                onPaymentPayBeiSaoFailed(1);
                            }
                        } else {
                            onPaymentPayBeiSaoFailed(1);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<ResponseObject<PaymentPayResp>> response) {
                        onPaymentPayBeiSaoFailed(0);
                    }

                    @Override
                    public void onFinish(int what) {

                    }
                });
            }
        }
    }

    /**
     * Scanning is not restarted here; the result of PaySuccessActivity comes back to the activity
     * under request code 1000.
     */
    private void onPaymentPayBeiSaoSuccess() {
        dismissLoadDialog();
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra("tradeAmount", TradeManager.getInstance().getTradeAmount());
        activity.startActivityForResult(intent, 1000);
    }

    /**
     * Type 0 shows a network error and type 1 a payment failure; any other value shows no toast.
     * In every case the dialog is dismissed and both inputs restart.
     */
    private void onPaymentPayBeiSaoFailed(int type) {
        dismissLoadDialog();
        if (type == 0) {
            ToastUtils.showToast(R.string.network_error);
        } else if (type == 1) {
            ToastUtils.showToast(R.string.beisao_pay_falied);
        }
        startScan();
        startSerialPort();
    }

    /**
     * Clears the polling manager first, so a late paid callback cannot open the success screen
     * after this activity has finished.
     */
    public void back(boolean isPaySuc) {
        PollingTradeStatusManager.getInstance().clear();
        activity.setResult(isPaySuc ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * FileWriter without append truncates, so log.txt on external storage holds only the latest
     * message.
     */
    private void saveLog(String msg) {
        File folder = new File(Environment.getExternalStorageDirectory(), "/onkioskqsr");
        if (!folder.exists()) folder.mkdirs();
        try {
            FileWriter writer = new FileWriter(new File(folder, "log.txt"));
            try {
                writer.write(msg);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keys other than digits and Enter are ignored. For example, keys 4, 2, 7 and then Enter send
     * "427"; an Enter with no digits before it sends an empty code, which shows the format-error
     * toast when a waiter is logged in.
     */
    public void handleScanner(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_0:
                scannerCode.append("0");
                break;
            case KeyEvent.KEYCODE_1:
                scannerCode.append("1");
                break;
            case KeyEvent.KEYCODE_2:
                scannerCode.append("2");
                break;
            case KeyEvent.KEYCODE_3:
                scannerCode.append("3");
                break;
            case KeyEvent.KEYCODE_4:
                scannerCode.append("4");
                break;
            case KeyEvent.KEYCODE_5:
                scannerCode.append("5");
                break;
            case KeyEvent.KEYCODE_6:
                scannerCode.append("6");
                break;
            case KeyEvent.KEYCODE_7:
                scannerCode.append("7");
                break;
            case KeyEvent.KEYCODE_8:
                scannerCode.append("8");
                break;
            case KeyEvent.KEYCODE_9:
                scannerCode.append("9");
                break;
            case KeyEvent.KEYCODE_ENTER:
                // Copies the buffer and clears it before submitting, so digits typed during the
                // request start a new code instead of joining the old one.
                code.setLength(0);
                code.append(scannerCode);
                scannerCode.setLength(0);

                paymentPayForBeiSao(code.toString());
                break;

        }
    }
}
