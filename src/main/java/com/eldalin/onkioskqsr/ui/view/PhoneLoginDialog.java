/*
 * Shows a phone-number login dialog with its own 4 by 3 keypad, a clear button and a link back to
 * WeChat login. The whole view is built in show(), which wires each key to edit the input field.
 * Confirm checks the number with Utils.isInputPhoneValid: a valid number dismisses the dialog and
 * goes to onReturnPhone, and an invalid one shows the error tip. The WeChat link dismisses and
 * calls onClickWX.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.util.Utils;

/**
 * 填写手机登录窗
 * 
 * 
 * 
 */
public class PhoneLoginDialog extends Dialog{
	
	private OnOperationListener listener;
	
	public PhoneLoginDialog(Context context, OnOperationListener listener) {
		super(context, R.style.mainDialogTheme);
		Utils.setWindowArrtibutes(getWindow());
		this.listener = listener;
	}
	
	@Override
	public void show() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_phone_login, null);
        setContentView(view);
        //退出手机登录
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
			}
        });
        //返回微信登录
        view.findViewById(R.id.back_wx_login).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener != null){
					listener.onClickWX();
				}
			}
        });
        //输入框
        final TextView inputView = (TextView) view.findViewById(R.id.dialog_input_text);
        //清除按钮
        final ImageView clearView = (ImageView) view.findViewById(R.id.clear);
        //输入改变监听
        inputView.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The clear button shows only when the trimmed text is not blank.
				if(inputView.getText().toString().trim().length() > 0){
					clearView.setVisibility(View.VISIBLE);
				}else{
					clearView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
        });
        //清除按钮
        clearView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				inputView.setText("");
			}
        });
        final TextView errorTipView = (TextView) view.findViewById(R.id.error_tip);
        
        // Keys are numbered index = i * col + j: 0 to 8 type digits 1 to 9, 9 deletes, 10 types 0
        // and 11 confirms. For example, row 2 column 1 is index 7 and types 8.
        int row = 4;
        int col = 3;
        int index = 0;
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.container);
        Resources res = getContext().getResources();
        for(int i=0; i<row; i++){
        	LinearLayout verticalLayout = new LinearLayout(getContext());
        	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        	// Weight 1 makes the four rows share the container height equally. Rows after the
        	// first get a top margin.
        	param.weight = 1;
        	if(i != 0){
        		//设置纵向间距
        		param.setMargins(0, (int)res.getDimension(R.dimen.px8), 0, 0);
        	}
        	for(int j=0; j<col; j++){
        		index = i * col + j;
        		
        		FrameLayout fl = (FrameLayout) View.inflate(getContext(), R.layout.item_phone_input_btn, null);
        		if(index == 11){//第11位是确定键，使用单独的背景
        			fl.setBackgroundResource(R.drawable.sel_phone_del);
        		}else{
        			fl.setBackgroundResource(R.drawable.sel_phone_input);
        		}
        		
        		if(index < 9){//1~9数字
        			fl.getChildAt(0).setVisibility(View.VISIBLE);
        			fl.getChildAt(1).setVisibility(View.GONE);
        			TextView tv = (TextView) fl.getChildAt(0);
        			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px56s));
        			tv.setText(String.valueOf(index+1));
        			// A final copy is needed so the click listener can capture this key's index.
        			final int position = index;
        			fl.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// The digit is added to the trimmed text. Any key press hides the
							// error tip.
							inputView.setText(inputView.getText().toString().trim()+String.valueOf(position+1));
							errorTipView.setVisibility(View.GONE);
						}
            		});
        		}else if(index == 9){//删除号码
        			fl.getChildAt(0).setVisibility(View.GONE);
        			fl.getChildAt(1).setVisibility(View.VISIBLE);
        			fl.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							String old = inputView.getText().toString().trim();
							// Removes the last character and does nothing when the field is empty.
							if(old.length() > 0){
								inputView.setText(old.substring(0, old.length()-1));
							}
							errorTipView.setVisibility(View.GONE);
						}
            		});
        		}else if(index == 10){//数字0
        			fl.getChildAt(0).setVisibility(View.VISIBLE);
        			fl.getChildAt(1).setVisibility(View.GONE);
        			TextView tv = (TextView) fl.getChildAt(0);
        			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px56s));
        			tv.setText(String.valueOf(0));
        			fl.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							inputView.setText(inputView.getText().toString().trim()+String.valueOf(0));
							errorTipView.setVisibility(View.GONE);
						}
            		});
        		}else if(index == 11){//确定
        			fl.getChildAt(0).setVisibility(View.VISIBLE);
        			fl.getChildAt(1).setVisibility(View.GONE);
        			TextView tv = (TextView) fl.getChildAt(0);
        			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.px48s));
        			tv.setText(getContext().getString(R.string.confirm));
        			fl.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							String phone = inputView.getText().toString().trim();
							// A valid number hides the tip, closes the dialog and is returned. An
							// invalid one shows the tip and leaves the dialog open.
							if(Utils.isInputPhoneValid(phone)){
								errorTipView.setVisibility(View.GONE);
								dismiss();
								if(listener != null){
									listener.onReturnPhone(phone);
								}
							}else{
								errorTipView.setVisibility(View.VISIBLE);
							}
						}
            		});
        		}
        		
        		LinearLayout.LayoutParams chidren = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            	// Weight 1 makes the three keys share the row width. Columns after the first get a
            	// left margin.
            	chidren.weight = 1;
            	if(j != 0){
            		//设置横向间距
            		chidren.setMargins((int)res.getDimension(R.dimen.px10), 0, 0, 0);
            	}
        		verticalLayout.addView(fl, chidren);
        	}
        	
        	layout.addView(verticalLayout,param);
        }
		
        setCancelable(false);
		// super.show() runs last, so the view and keypad are fully built before the dialog
		// appears.
		super.show();
	}
	
	/** 
	 * 微信登录等界面操作监听
	 */
	public interface OnOperationListener{
		//返回微信登录
		public void onClickWX();
		//用户填入手机号后回调
		public void onReturnPhone(String phone);
	}
}
