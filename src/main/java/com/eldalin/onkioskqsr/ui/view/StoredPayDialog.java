/*
 * Runs the stored-value payment step: it shows the amount due, takes a masked password of at least
 * six characters and sends an offline cash pay request through PayManager. The constructor
 * inflates the layout, binds views in initView, then fills and wires them in process, so initView
 * must come first. On a confirm, submitCashPay shows a loading dialog, and the response listener
 * either marks the stored payment and opens PaySuccessActivity with request code 100, or shows the
 * server message. PayManager's error count is shared state: confirm refuses to submit once it
 * exceeds 3, and only status 1118 raises it.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.PayManager;
import com.eldalin.onkioskqsr.common.entity.base.ResponseObject;
import com.eldalin.onkioskqsr.common.entity.reqandresp.OfflineCashPayReq;
import com.eldalin.onkioskqsr.trade.TradeManager;
import com.eldalin.onkioskqsr.ui.PaySuccessActivity;
import com.eldalin.onkioskqsr.util.ToastUtils;
import com.eldalin.onkioskqsr.util.Utils;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;

/**
 * Acts as the password field's own TextWatcher, only to show or hide the clear icon.
 */
public class StoredPayDialog extends Dialog implements TextWatcher {

    private TextView dialog_title;
    private TextView dialog_confirm;
    private EditText edInput;
    /**
     * Replaced by a new instance on every submit; dismissLoad only touches the latest one.
     */
    private LoadDialog loadDialog;
    private TextView textStoredHint;
    private ImageView ivFoodDel;
    /**
     * Kept as an Activity rather than a Context because gotoPaySuccessActivity needs
     * startActivityForResult.
     */
    private Activity context;

    // Masks every character of the password input with '*'
    private class SubCharSequence implements CharSequence {

        private CharSequence mSource;

        public SubCharSequence(CharSequence source) {
            mSource = source;
        }

        /**
         * Returns '*' for every index while length still follows the source, so the field shows
         * one star per typed character and cursor positions line up.
         */
        public char charAt(int index) {
            return '*';
        }

        public int length() {
            return mSource.length();
        }

        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }
    }

    /**
     * setCancelable(false) means back presses and outside taps do not close it; only the close
     * button or the lockout and error paths do.
     */
    public StoredPayDialog(Activity activity) {
        super(activity, R.style.mainDialogTheme);
        this.context = activity;
        Window window = getWindow();
        Utils.setWindowArrtibutes(window);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_stored_pay, null);
        setContentView(view);
        initView(view);
        process();
        setCancelable(false);
    }

    private void initView(View view) {
        dialog_title = (TextView) view.findViewById(R.id.text_payprice);
        ivFoodDel = (ImageView) view.findViewById(R.id.ivFoodDel);
        edInput = (EditText) view.findViewById(R.id.dialog_input_text);
        textStoredHint = (TextView) view.findViewById(R.id.text_stored_hint);
        edInput.addTextChangedListener(this);
        dialog_confirm = (TextView) view.findViewById(R.id.dialog_confirm);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ivFoodDel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                edInput.setText("");
            }
        });
    }

    private void process() {
        // toPlainString keeps the amount out of exponent form, for example new BigDecimal("1E+1")
        // shows as "10".
        BigDecimal salePrice = TradeManager.getInstance().getTradeRealityPrice();
        dialog_title.setText(String.format(context.getString(R.string.amount_payable),
                salePrice.toPlainString()));
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        // Width is 77% of the screen, truncated: a 1080 px wide display gives (int) 831.6 = 831
        // px.
        p.width = (int) (dm.widthPixels * 0.77);
        getWindow().setAttributes(p);
        edInput.setTransformationMethod(new TransformationMethod() {

            public CharSequence getTransformation(CharSequence source, View view) {
                return new SubCharSequence(source);
            }

            // Left empty so focus changes do not alter how the masked text is shown.
            public void onFocusChanged(View view, CharSequence sourceText, boolean focused,
                    int direction, Rect previouslyFocusedRect) {

            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String edTextStr = edInput.getText().toString();
                // Passwords shorter than six characters only get a hint and are never sent; there
                // is no upper length check.
                if (edTextStr.length() < 6) {
                    textStoredHint.setText(R.string.please_password_text);
                } else {
                    // A count of 3 or less still submits; at 4 or more the dialog toasts and
                    // closes without a request.
                    if (PayManager.getInstance().getErrorCount() <= 3) {
                        submitCashPay(edTextStr);
                    } else {
                        ToastUtils.showToast(R.string.pwd_error_text);
                        dismiss();
                    }
                    // Reached only for entries of six or more characters, after either the submit
                    // or the lockout branch.
                    Utils.restrictClick(dialog_confirm);
                }
            }
        });
    }

    /**
     * Sends the same reality price that the title shows as "tradeAmount"; the host Activity sees
     * request code 100 in onActivityResult. The dialog itself is not dismissed here.
     */
    private void gotoPaySuccessActivity() {
        Intent intent = new Intent(context, PaySuccessActivity.class);
        intent.putExtra("tradeAmount", TradeManager.getInstance().getTradeRealityPrice());
        context.startActivityForResult(intent, 100);
    }

    private void submitCashPay(String pwd) {

        // Only the upper-cased Utils.getMD5 value of the password goes into the request.
        String newPwd = Utils.getMD5(pwd).toUpperCase();
        final OfflineCashPayReq req = PayManager.getInstance().getOfflineCashPayReq(newPwd);
        // If PayManager cannot build a request, nothing happens: no loading dialog, no hint and no
        // count change.
        if (req != null) {
            showLoadDialog();
            PayManager.getInstance().offlineCashPay(req, new OnResponseListener<ResponseObject>() {

                @Override
                public void onStart(int what) {
                }

                @Override
                public void onSucceed(int what, Response<ResponseObject> response) {
                    // A successful response returns early, so the lockout check below runs only
                    // for failed, empty or null results.
                    if (response != null) {
                        ResponseObject ret = response.get();
                        if (ResponseObject.isOk(ret)) {
                            PayManager.getInstance().setStoredPayment(true);
                            gotoPaySuccessActivity();
                            Log.i("txg", "onFailed: 储值支付成功");
                            return;
                        }
                        if (ret != null) {
                            if (!TextUtils.isEmpty(ret.getMessage())) {
                                setDialogPromptText(ret.getMessage());
                            } else {
                                // Used when the server gives a result but no message text.
                                setDialogPromptText(context.getString(R.string.pwd_error_text3));
                            }
                            if (ret.getStatusCode() == 1118) {
                                PayManager.getInstance().addErrorCount();
                            }
                        }
                    }
                    // Checked right after a possible increment, so the response that pushes the
                    // count past 3 closes the dialog at once instead of waiting for the next
                    // confirm.
                    if (PayManager.getInstance().getErrorCount() > 3) {
                        ToastUtils.showToast(R.string.pwd_error_text);
                        dismiss();
                    }
                }

                @Override
                public void onFinish(int what) {
                    // Hides the loading dialog here rather than in onSucceed or onFailed, so it is
                    // dismissed on both outcomes.
                    dismissLoad();
                }

                @Override
                public void onFailed(int what, Response<ResponseObject> response) {
                    // A connection failure only sets the hint; the error count stays as it was.
                    Log.i("txg", "onFailed: 储值连接失败");
                    textStoredHint.setText(R.string.connect_exception);
                }
            });
        }
    }

    private void setDialogPromptText(String text) {
        textStoredHint.setText(text);
    }

    private void showLoadDialog() {
        loadDialog = new LoadDialog(context);
        loadDialog.setText(R.string.please_wait_pay);
        loadDialog.show();
    }

    private void dismissLoad() {
        // The null and isShowing checks make this harmless when no loading dialog was ever shown.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Trimming means input made only of spaces still hides the clear icon.
        if (s.toString().trim().length() > 0) {
            ivFoodDel.setVisibility(View.VISIBLE);
        } else {
            ivFoodDel.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
