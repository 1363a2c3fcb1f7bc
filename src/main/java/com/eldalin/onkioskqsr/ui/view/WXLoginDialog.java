/*
 * Login dialog that builds its content in show rather than in the constructor. It colors the title
 * string in two spans, asks CustomerManager for a QR code bitmap for the image view, and offers a
 * button that closes the dialog and calls OnClickPhoneListener. The constructor only sets the
 * theme, the window attributes and the listener. Because the layout is inflated inside show, each
 * show rebuilds the views and requests a new QR bitmap.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.customer.CustomerManager;
import com.eldalin.onkioskqsr.util.Utils;

public class WXLoginDialog extends Dialog {

    private OnClickPhoneListener listener;

    public WXLoginDialog(Context context, OnClickPhoneListener listener) {
        super(context, R.style.mainDialogTheme);
        Utils.setWindowArrtibutes(getWindow());
        this.listener = listener;
    }

    @Override
    public void show() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_customer_wx_login, null);
        setContentView(view);
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getContext().getString(R.string.customer_wx_login));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ff4b4b"));
        // Characters 0 to 6 become dark grey and 7 to 8 red; the string resource needs at least 9
        // characters or setSpan throws IndexOutOfBoundsException. A 12-character title keeps its
        // last three characters in the default color.
        spannableStringBuilder.setSpan(foregroundColorSpan1, 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(foregroundColorSpan2, 7, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogTitle.setText(spannableStringBuilder);
        ImageView qrCodeImg = (ImageView) view.findViewById(R.id.wx_login_qr_code);
        // The image view is passed in as well; a null bitmap leaves whatever image the layout
        // defines.
        Bitmap bitmap = CustomerManager.getInstance().constructWXLoginQRCode(qrCodeImg);
        if (bitmap != null) {
            qrCodeImg.setImageBitmap(bitmap);
        }
        view.findViewById(R.id.customer_phone_login_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes first, so the listener can open its phone login screen without this
                // dialog on top.
                dismiss();
                if (listener != null) {
                    listener.onClickPhone();
                }
            }
        });
        // Made non-cancelable just before showing, so only the close and phone buttons close it.
        setCancelable(false);
        super.show();
    }

    public interface OnClickPhoneListener {
        public void onClickPhone();
    }
}
