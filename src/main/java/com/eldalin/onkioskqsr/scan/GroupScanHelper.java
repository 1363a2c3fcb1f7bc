/*
 * Collects a ticket code from four inputs (an on-screen digit keypad, the camera decoder, a
 * serial-port reader and digit key events from a key-emulating scanner), sends it to the server,
 * checks the returned ticket and its combo dish, then opens GroupTicketActivity. All inputs end in
 * startQueryGroupTicket, which pauses the camera and serial reads while a query runs and restarts
 * them when the user dismisses an error dialog. The isScanPage flag gates scanning, serial reads,
 * scanner keys and the countdown dialog, so setScanPage(true) must be called before onResume does
 * anything. The constructor registers a broadcast receiver that only onDestory unregisters, so
 * onDestory must be called when the owning activity goes away.
 */
package com.eldalin.onkioskqsr.scan;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasavex.CortexDecoderLibrary;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.GlobalConstants;
import com.eldalin.onkioskqsr.common.OpsRequest;
import com.eldalin.onkioskqsr.common.entity.DishShop;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.enums.Bool;
import com.eldalin.onkioskqsr.common.entity.enums.ClearStatus;
import com.eldalin.onkioskqsr.common.entity.enums.DishType;
import com.eldalin.onkioskqsr.common.entity.enums.StatusFlag;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetGroupTicketReq;
import com.eldalin.onkioskqsr.common.entity.reqandresp.GetGroupTicketResp;
import com.eldalin.onkioskqsr.db.DBManager;
import com.eldalin.onkioskqsr.serialport.SerialPortDataReadListener;
import com.eldalin.onkioskqsr.serialport.SerialPortHelper;
import com.eldalin.onkioskqsr.ui.GroupTicketActivity;
import com.eldalin.onkioskqsr.ui.LogoActivity;
import com.eldalin.onkioskqsr.ui.view.LoadDialog;
import com.eldalin.onkioskqsr.ui.view.ScanBoxView;
import com.eldalin.onkioskqsr.ui.view.TimeOutRelativeLayout;
import com.eldalin.onkioskqsr.ui.view.TimeoutProgressView;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class GroupScanHelper {
    /**
     * Ticket code shown in ticketCodeView and sent on confirm; the keypad, scanner ENTER and
     * clearTicketText all write to this one buffer.
     */
    private StringBuilder code = new StringBuilder();
    private LinearLayout inputLayout;
    private TextView ticketCodeView;
    private TextView ticketConfirmView;
    private ScanDecodeHelper scanDecodeHelper;
    private TimeOutRelativeLayout rootView;
    private Activity mContext;
    /**
     * Digits from scanner key events build up here until ENTER copies them into code, so a
     * half-read scan never shows on screen.
     */
    private StringBuilder scannerCode = new StringBuilder();
    private boolean isScanPage;
    /**
     * Only compared with 2: every query passes true as the isMeiTuan flag unless groupMode is
     * exactly 2.
     */
    private int groupMode;
    private ScanBoxView scanBoxView;

    public GroupScanHelper(Activity context, TimeOutRelativeLayout rootView) {
        this.mContext = context;
        this.rootView = rootView;
        scanDecodeHelper = new ScanDecodeHelper(context);
        initView();
        // Puts rootView in its onDestory state until setScanPage(true) calls onCreate, so a new
        // helper starts inactive.
        rootView.onDestory();
        registerTimeoutReceiver();
    }

    /**
     * Counts down from 15 once per second while the progress view runs for 16; if it reaches below
     * zero the dialog is cancelled and the delivery-type layout is shown on the LogoActivity.
     */
    private void showCountDownDialog() {
        final View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_no_button, null);
        final Dialog dialog = new Dialog(mContext, R.style.mainDialogTheme);
        Utils.setWindowArrtibutes(dialog.getWindow());
        dialog.setContentView(customView);
        final TimeoutProgressView progressView = (TimeoutProgressView) customView.findViewById(R.id.progressView);
        final TextView secondView = (TextView) customView.findViewById(R.id.secondView);
        progressView.start(16);
        // The view tag holds the seconds left, so the repeating Runnable needs no extra field; the
        // cast in run() needs this to be an Integer.
        customView.setTag(15);
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Integer count = (Integer) customView.getTag();
                count--;
                customView.setTag(count);
                // Trace: the first tick shows 14, the fifteenth shows 0, the sixteenth makes it -1
                // and closes the dialog, about 16 seconds after show().
                if (count < 0) {
                    dialog.cancel();
                    ((LogoActivity) mContext).animateShowHideDeliveryTypeLayout(true);
                } else {
                    secondView.setText(String.format(mContext.getString(R.string.timeout_tip3), count));
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
        // Runs for both the timed close and a user tap; removing the handler's callbacks stops the
        // countdown, and onSimulateTouch is called on rootView in both cases.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                progressView.end();
                handler.removeCallbacksAndMessages(null);
                rootView.onSimulateTouch();
            }
        });
        // A tap anywhere on the dialog cancels it; the pending Runnable is removed by the cancel
        // listener, so animateShowHideDeliveryTypeLayout is not called on this path.
        customView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    private void registerTimeoutReceiver() {
        // Paired with unregisterTimeoutReceiver, which is only reached from onDestory.
        mContext.registerReceiver(timeoutReceiver, new IntentFilter("com.eldalin.onkioskqsr.time.out"));
    }

    private void initView() {
        inputLayout = (LinearLayout) rootView.findViewById(R.id.input_layout);
        ticketCodeView = (TextView) rootView.findViewById(R.id.ticket_code);
        ticketCodeView.requestFocus();
        createKeyBoard();
        ticketConfirmView = (TextView) rootView.findViewById(R.id.confirm_ticket);
        ticketConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the keypad built, including an empty code, which
                // startQueryGroupTicket rejects with a toast.
                startQueryGroupTicket(code.toString(), groupMode != 2);
            }
        });
        scanBoxView = (ScanBoxView) rootView.findViewById(R.id.scan_box);
    }

    public void setGroupMode(int groupMode) {
        this.groupMode = groupMode;
    }

    /**
     * Shows the hint string while the code is empty, otherwise the digits typed so far.
     */
    private void setTicketText() {
        if (TextUtils.isEmpty(code)) {
            ticketCodeView.setText(R.string.input_ticket_code_tip);
        } else {
            ticketCodeView.setText(code);
        }
    }

    public void clearTicketText() {
        code.setLength(0);
        setTicketText();
    }

    /**
     * Builds a 4 by 3 keypad once; if inputLayout already has children nothing is added, so
     * calling it again does not duplicate keys.
     */
    private void createKeyBoard() {
        Resources res = mContext.getResources();
        if (inputLayout.getChildCount() == 0) {
            for (int i = 0; i < 4; i++) {
                LinearLayout tmpLayout = new LinearLayout(mContext);
                LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                pp.weight = 1;
                if (i != 0) {
                    pp.setMargins(0, (int) res.getDimension(R.dimen.px8), 0, 0);
                }
                for (int j = 0; j < 3; j++) {
                    // Position counts keys left to right, top to bottom: for example row i=2,
                    // column j=1 gives 7, which shows digit 8.
                    final int position = i * 3 + j;
                    final FrameLayout view = (FrameLayout) FrameLayout.inflate(mContext,
                            R.layout.item_phone_input_btn, null);
                    view.setBackgroundResource(R.drawable.sel_phone_input);
                    // Positions 0 to 8 are digits 1 to 9, shown through the item's first child.
                    if (position < 9) {
                        view.getChildAt(0).setVisibility(View.VISIBLE);
                        view.getChildAt(1).setVisibility(View.GONE);
                        TextView textView = (TextView) view.getChildAt(0);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px48s));
                        textView.setText(String.valueOf(position + 1));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Caps the code at 12 digits; taps past that are ignored.
                                if (code.length() < 12) {
                                    code.append(String.valueOf(position + 1));
                                    setTicketText();
                                }
                            }
                        });
                    } else if (position == 9) {
                        view.getChildAt(0).setVisibility(View.VISIBLE);
                        view.getChildAt(1).setVisibility(View.GONE);
                        TextView textView = (TextView) view.getChildAt(0);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px37s));
                        textView.setText(R.string.reinput);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                code.setLength(0);
                                setTicketText();
                            }
                        });
                    } else if (position == 10) {
                        view.getChildAt(0).setVisibility(View.VISIBLE);
                        view.getChildAt(1).setVisibility(View.GONE);
                        TextView textView = (TextView) view.getChildAt(0);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px48s));
                        textView.setText(String.valueOf(0));
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (code.length() < 12) {
                                    code.append(String.valueOf(0));
                                    setTicketText();
                                }
                            }
                        });
                    } else if (position == 11) {
                        view.getChildAt(0).setVisibility(View.GONE);
                        view.getChildAt(1).setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (code.length() > 0) {
                                    code.deleteCharAt(code.length() - 1);
                                    setTicketText();
                                }
                            }
                        });
                    }
                    LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    ll.weight = 1;
                    // Only the second and third keys get a left margin, so the row has gaps
                    // between keys but none at its edge.
                    if (j != 0) {
                        ll.setMargins((int) res.getDimension(R.dimen.px10), 0, 0, 0);
                    }
                    tmpLayout.addView(view, ll);
                }
                inputLayout.addView(tmpLayout, pp);
            }
        }
    }

    /**
     * 注册扫码头
     */
    public void registerLicense(CortexDecoderLibrary.CortexDecoderLicenseCallback callback) {
        scanDecodeHelper.register(callback);
    }
    /**
     * Switches preview_parent between its first child (camera view) and its second child; showing
     * builds a new camera view each time.
     */
    public void changePreviewShowStyle(boolean isShow) {
        FrameLayout previewParent = (FrameLayout) rootView.findViewById(R.id.preview_parent);
        if (isShow) {
            previewParent.getChildAt(0).setVisibility(View.VISIBLE);
            previewParent.getChildAt(1).setVisibility(View.GONE);
            View mCameraPreview = scanDecodeHelper.onCreate();
            FrameLayout preview = (FrameLayout) rootView.findViewById(R.id.preview);
            // Removes every child of preview except the last, so repeated calls replace the old
            // camera view instead of stacking new ones.
            while (preview.getChildCount() > 1) {
                preview.removeViewAt(0);
            }
            // Index 0 puts the camera view behind the child kept above.
            preview.addView(mCameraPreview, 0);
            // The decoder is configured after its preview view is in place.
            scanDecodeHelper.configCortexDecoderLibrary();
        } else {
            previewParent.getChildAt(0).setVisibility(View.GONE);
            previewParent.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing when not on the scan page; the camera decoder and scan box start only when the
     * device holds a decoder license, while rootView.onCreate runs either way.
     */
    public void startScan() {
        if (isScanPage) {
            rootView.onCreate();
            if (scanDecodeHelper.isDeviceLicensed()) {
                // decoderCallBack receives every decoded string from here on.
                scanDecodeHelper.onResume(decoderCallBack);
                scanBoxView.startScan();
            }
        }
    }

    /**
     * Mirror of startScan with the same guards, so pausing off the scan page leaves everything as
     * it is.
     */
    public void stopScan() {
        if (isScanPage) {
            rootView.onDestory();
            if (scanDecodeHelper.isDeviceLicensed()) {
                scanDecodeHelper.onPause();
                scanBoxView.stopScan();
            }
        }
    }

    /**
     * Serial reads also depend on isScanPage, so a reader on another screen can't start a query.
     */
    public void startSerialPort() {
        if (isScanPage) {
            SerialPortHelper.getInstance().startRead(serialPortDataReadListener);
        }
    }

    public void stopSerialPort() {
        if (isScanPage) {
            SerialPortHelper.getInstance().stopRead();
        }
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
     * isScanPage is cleared first, which turns the guarded stopScan and stopSerialPort into
     * no-ops; the direct calls below are what stop the decoder, scan box, rootView and serial
     * port.
     */
    public void onDestory() {
        isScanPage = false;
        dismissLoadDialog();
        stopScan();
        scanDecodeHelper.onDestory();
        scanBoxView.stopScan();
        rootView.onDestory();
        stopSerialPort();
        SerialPortHelper.getInstance().onDestory();
        // Must run once, as it is the only release of the receiver registered in the constructor.
        unregisterTimeoutReceiver();
    }

    /**
     * Also starts or stops rootView, but leaves camera and serial reads alone; onResume or onPause
     * must follow to change those.
     */
    public void setScanPage(boolean scanPage) {
        isScanPage = scanPage;
        if (isScanPage) {
            rootView.onCreate();
        } else {
            rootView.onDestory();
        }
    }

    private void unregisterTimeoutReceiver() {
        mContext.unregisterReceiver(timeoutReceiver);
    }

    /**
     * Result callback for getGroupTicket; onFailed's first argument tells which failure occurred.
     */
    public interface OnGetGroupTicketInfoListener {
        void onSuccess(GetGroupTicketResp getGroupTicketResp);

        void onFailed(int what, String msg);
    }

    /**
     * Static, so it holds no helper state; the flag only picks the source value sent, -24 when
     * true and -26 otherwise.
     */
    public static void getGroupTicket(String code, boolean isMeiTuan, final OnGetGroupTicketInfoListener listener) {
        String url = GlobalConstants.getGroupTicketURL();
        GetGroupTicketReq request = new GetGroupTicketReq();
        request.setSource(isMeiTuan ? -24 : -26);
        request.setSerialNumber(code);
        request.setHasTrade(true);
        final OnResponseListener<ResponseObject<GetGroupTicketResp>> onResponseListener = new OnResponseListener<ResponseObject<GetGroupTicketResp>>() {
            @Override
            public void onStart(int what) {
            }

            @Override
            public void onSucceed(int what, Response<ResponseObject<GetGroupTicketResp>> response) {
                // Success needs a non-null response that ResponseObject.isOk accepts and whose
                // content is present; any other reply reports code 1 with the server message.
                if (response != null &&
                        ResponseObject.isOk(response.get()) && response.get().getContent() != null) {
                    GetGroupTicketResp groupTicketResp = response.get().getContent();
                    String title = groupTicketResp.getDealTitle();
                    // A ticket without a deal title is treated as failure code 2, passing the
                    // ticket's status description, because the title is the key later used to find
                    // the combo dish.
                    if (!TextUtils.isEmpty(title)) {
                        if (listener != null) {
                            listener.onSuccess(groupTicketResp);
                        }
                    } else {
                        if (listener != null) {
                            listener.onFailed(2, groupTicketResp.getStatusDesc() == null ? null :
                                    groupTicketResp.getStatusDesc());
                        }
                    }
                } else {
                    if (listener != null) {
                        listener.onFailed(1, response.get() == null ? null : response.get().getMessage());
                    }
                }
            }

            // Transport-level failures report code 0 with no message, so the caller falls back to
            // its own text.
            @Override
            public void onFailed(int what, Response<ResponseObject<GetGroupTicketResp>> response) {
                if (listener != null) {
                    listener.onFailed(0, null);
                }
            }

            @Override
            public void onFinish(int what) {
            }
        };
        OpsRequest.createRequest("getGroupTicket", url, request,
                OpsRequest.getResponseType(GetGroupTicketResp.class), onResponseListener);
    }

    /**
     * The symbology type is ignored; any decoded string is queried as a ticket code.
     */
    private CortexDecoderLibrary.CortexDecoderLibraryCallback decoderCallBack = new CortexDecoderLibrary.CortexDecoderLibraryCallback() {
        @Override
        public void receivedDecodedData(String s, CortexDecoderLibrary.SymbologyType symbologyType) {
            startQueryGroupTicket(s, groupMode != 2);
        }
    };

    /**
     * Returns the first dish that is enabled, valid, of combo type and whose name exactly equals
     * the deal title; both a database error and no match give null.
     */
    private DishShop getComboByDishName(String name) {
        DishShop comboDish = null;
        try {
            Dao<DishShop, String> baseClassDao = DBManager.getBaseClassDao(DishShop.class);
            QueryBuilder<DishShop, String> qb = baseClassDao.queryBuilder();
            qb.where()
                    .eq("enabled_flag", Bool.YES)
                    .and().eq("status_flag", StatusFlag.VALID)
                    .and().eq("type", DishType.COMBO)
                    .and().eq("name", name);
            comboDish = qb.queryForFirst();
        } catch (Exception e) {
            Log.e("GroupScanHelper", "getComboByDishName failed", e);
        }
        return comboDish;
    }

    /**
     * Closes the loading dialog and shows the error; camera and serial reads resume only when the
     * user taps the dialog's confirm button.
     */
    private void onQueryGroupTicketFailed(int msg, String errorMsg) {
        dismissLoadDialog();
        showErrorDialog(msg, errorMsg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
                startSerialPort();
            }
        });
    }

    /**
     * Inputs are stopped first so a second scan or serial read can't start another query while
     * this one runs.
     */
    public void startQueryGroupTicket(String code, final boolean isMeiTuan) {
        stopScan();
        stopSerialPort();
        // An empty code restarts the inputs at once and never reaches the server.
        if (code == null || TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.group_format_error);
            startScan();
            startSerialPort();
            return;
        }
        // showLoadDialog closes any earlier loading dialog, so only one is open at a time.
        showLoadDialog();
        getGroupTicket(code, isMeiTuan, new OnGetGroupTicketInfoListener() {
            @Override
            public void onSuccess(GetGroupTicketResp groupTicketResp) {
                long beginTime = groupTicketResp.getBeginTime();
                long endTime = groupTicketResp.getEndTime();
                int status = groupTicketResp.getStatus();
                long currentTime = System.currentTimeMillis();
                // The ticket is usable when now is at or after beginTime, endTime is 0 (no end) or
                // not yet passed, and status is 1. Example: begin 1000, end 0, status 1, now 5000
                // passes; end 4000 would fail.
                if (currentTime >= beginTime && (endTime == 0 || currentTime <= endTime)
                        && status == 1) {
                    DishShop comboDish = getComboByDishName(groupTicketResp.getDealTitle());
                    // Checks run in this order: no matching combo, combo cleared, combo outside
                    // its sale time; the first that fails picks the message.
                    if (comboDish == null) {
                        onQueryGroupTicketFailed(R.string.group_ticket_cannot_find_combo,
                                null);
                    } else if (comboDish.getClearStatus() == ClearStatus.CLEAR) {
                        onQueryGroupTicketFailed(R.string.group_ticket_dish_clear, null);
                    } else if (!comboDish.isBetweenValidTime()) {
                        onQueryGroupTicketFailed(R.string.group_ticket_dish_sale_time_invalid,
                                null);
                    } else {
                        // Inputs are left stopped on this path because control moves to
                        // GroupTicketActivity.
                        dismissLoadDialog();
                        ((LogoActivity) mContext).animateShowHideDeliveryTypeLayout(true);
                        Intent intent = new Intent(mContext, GroupTicketActivity.class);
                        // The three extras carry the combo, the ticket and the flag to
                        // GroupTicketActivity.
                        intent.putExtra("param_dishshop", comboDish);
                        intent.putExtra("param_groupticket", groupTicketResp);
                        intent.putExtra("param_is_meituan", isMeiTuan);
                        mContext.startActivity(intent);
                    }
                } else {
                    onQueryGroupTicketFailed(R.string.group_ticket_invalid_time,
                            groupTicketResp.getStatusDesc() == null ? null :
                                    groupTicketResp.getStatusDesc());
                }
            }

            @Override
            public void onFailed(int what, String msg) {
                // Code 0 maps to the network error text; codes 1 and 2 share one text, and a
                // non-empty server message replaces either in showErrorDialog.
                if (what == 0) {
                    onQueryGroupTicketFailed(R.string.network_error, msg);
                } else if (what == 1) {
                    onQueryGroupTicketFailed(R.string.get_group_ticket_error, msg);
                } else if (what == 2) {
                    onQueryGroupTicketFailed(R.string.get_group_ticket_error, msg);
                }
            }
        });
    }

    private LoadDialog mLoadDialog;

    private void showLoadDialog() {
        dismissLoadDialog();
        mLoadDialog = new LoadDialog(mContext);
        mLoadDialog.setText(R.string.group_ticket_tip1);
        mLoadDialog.show();
    }

    /**
     * Nulls the field after dismissing so repeated calls, such as from onDestory, do nothing.
     */
    private void dismissLoadDialog() {
        if (mLoadDialog != null) {
            mLoadDialog.dismiss();
            mLoadDialog = null;
        }
    }

    /**
     * A non-empty errorMsg is shown instead of msgId, so server text wins over the local string.
     */
    private void showErrorDialog(int msgId, String errorMsg, final View.OnClickListener okListener) {
        View customView = LayoutInflater.from(mContext).inflate(R.layout.dialog_one_button, null);
        final Dialog dialog = new Dialog(mContext, R.style.mainDialogTheme);
        dialog.setContentView(customView);
        Utils.setWindowArrtibutes(dialog.getWindow());
        TextView view = (TextView) customView.findViewById(R.id.dialog_title);
        view.setText(R.string.group_ticket_title1);
        TextView dialogContent = (TextView) customView.findViewById(R.id.dialog_content);
        if (!TextUtils.isEmpty(errorMsg)) {
            dialogContent.setText(errorMsg);
        } else {
            dialogContent.setText(msgId);
        }
        TextView confirm = (TextView) customView.findViewById(R.id.dialog_confirm);
        confirm.setText(R.string.right);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (okListener != null) {
                    okListener.onClick(v);
                }
            }
        });
        // Not cancelable, so the back key can't close it; only the confirm button does, which is
        // what runs okListener and restarts the inputs.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Treats key events as a keyboard-style scanner: digits build up in scannerCode and ENTER
     * submits them. Example: keys 1, 2, 3, ENTER replace code with "123" and query it. Other keys,
     * and all keys off the scan page, are ignored.
     */
    public void handleScanner(int keyCode, KeyEvent event) {
        if (isScanPage) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                    // The scanned code replaces anything typed on the keypad, and the 12-digit
                    // keypad cap does not apply here.
                    code.setLength(0);
                    code.append(scannerCode);
                    // Cleared so the next scan starts with an empty buffer.
                    scannerCode.setLength(0);
                    setTicketText();
                    startQueryGroupTicket(code.toString(), groupMode != 2);
                    break;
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
            }
        }
    }

    /**
     * Barcodes from the serial reader are moved onto the UI thread because the query stops
     * scanning and shows dialogs, which need the main thread.
     */
    private SerialPortDataReadListener serialPortDataReadListener = new SerialPortDataReadListener() {
        @Override
        public void onReceive(final String barcode) {
            mContext.runOnUiThread(new Runnable() {
                public void run() {
                    startQueryGroupTicket(barcode, groupMode != 2);
                }
            });
        }
    };
    /* 超时广播剩余 45 秒时展示倒计时弹框 */
    private BroadcastReceiver timeoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without the extra nothing happens; the countdown dialog opens only when the value is
            // exactly 45000 and the scan page is active.
            if (intent != null && intent.hasExtra("key_time_second")) {
                long time = intent.getLongExtra("key_time_second", 0);
                if (time == 45000L && isScanPage) {
                    showCountDownDialog();
                }
            }
        }
    };
}
