/*
 * Shows a non-cancelable payment dialog with a square QR code area whose side is QcodeW pixels.
 * The constructor builds everything and hands the price, code, time and text views to the callback
 * so the caller can fill them. Every dismiss then calls the callback's retClose.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.util.Utils;

/**
 * 支付二维码对话框
 * 
 */
public class PayDialog extends Dialog {
	public PayDialog(Context context,int payType,CallBack callBack,int QcodeW) {
		super(context, R.style.mainDialogTheme);
		Window window = getWindow();
        Utils.setWindowArrtibutes(window);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_qr_code, null);
        setContentView(view);
        // Stored before anything else because dismiss() reads it. A null callback throws at
        // retView below.
        this.callBack=callBack;
        TextView tvPaytext = (TextView) view.findViewById(R.id.tvPaytext);
        TextView tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        ImageView mIvQrCode = (ImageView) view.findViewById(R.id.ivQrCode);
        ImageView ivQrCodeBg = (ImageView) view.findViewById(R.id.ivQrCodeBg);
        ImageView icClose= (ImageView) view.findViewById(R.id.ivClose);
        TextView tvQrCodeTime= (TextView) view.findViewById(R.id.tvQrCodeTime);
        TextView tvQrCodeText1= (TextView) view.findViewById(R.id.tvQrCodeText1);
        TextView tvQrCodeText2= (TextView) view.findViewById(R.id.tvQrCodeText2);
         
        // -5 and -6 select the two payment label strings and their colors. Any other value leaves
        // the label as the layout defines it.
        if (payType==-5) {
			tvPaytext.setText(R.string.app_pay_wx_text);
			tvPaytext.setTextColor(context.getResources().getColor(R.color.paymodewx_color));
		}else if (payType==-6) {
			tvPaytext.setText(R.string.app_pay_ali_text);
			tvPaytext.setTextColor(context.getResources().getColor(R.color.paymode_color));
		}
        // The QR image and its background are both sized to a QcodeW by QcodeW square.
        ViewGroup.LayoutParams lp=mIvQrCode.getLayoutParams();  
        lp.width=QcodeW;
        lp.height=QcodeW;
        mIvQrCode.setLayoutParams(lp);
        mIvQrCode.setImageResource(R.drawable.def_qrcode);
        ViewGroup.LayoutParams lpbg=ivQrCodeBg.getLayoutParams();  
        lpbg.width=QcodeW;
        lpbg.height=QcodeW;
        ivQrCodeBg.setLayoutParams(lpbg);
        ivQrCodeBg.setImageResource(R.drawable.qrcode_bg);
        
        tvQrCodeTime.setText("");
        // Runs inside the constructor, before the dialog is shown, so the caller gets the views
        // while they are still hidden.
        callBack.retView(tvPrice,mIvQrCode,tvQrCodeTime,tvQrCodeText1,tvQrCodeText2);
        icClose.setOnClickListener(new View.OnClickListener() {
         
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is 2.2 times the code width, for example QcodeW 300 gives a 660px wide
        // window.
        p.width=(int) (QcodeW*2.2);
        getWindow().setAttributes(p);
        setCancelable(false);
	}
	public interface CallBack
    {
		 void retView(TextView tvTitle,ImageView mIvQrCode,TextView tvQrCodeTime,TextView tvQrCodeText1,TextView tvQrCodeText2);
         void retClose();
    }

	@Override
	public void dismiss() {
		// Every dismiss path, including the close icon, calls retClose after the window closes.
		super.dismiss();
		callBack.retClose();
	}
	
	 private CallBack callBack;
}
