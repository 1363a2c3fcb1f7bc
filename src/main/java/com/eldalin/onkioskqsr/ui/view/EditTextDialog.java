/*
 * Shows a modal dialog with a title, one input field and a confirm button. The setters only store
 * values, and onCreate applies them when the dialog is first built, so they must be called before
 * the first show. Confirm dismisses the dialog and passes the typed text to the listener. While
 * the simulate-touch flag is set, touches on the root layout and every text change send the
 * "action_on_simulate_touch" broadcast.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.util.Utils;

/**
 * 带一个输入框的弹框
 * 
 * 
 */
public class EditTextDialog extends Dialog{
	//标题
	private CharSequence title;
	//用户输入的内容
	private CharSequence content;
	//输入框默认提示文字
	private CharSequence contentHint;
	//确定按钮文字
	private CharSequence confirmButtonText;
	//用户确认输入监听
	private OnInputConfirmListener listener;
	//当前对话框是否必须模拟触摸
	private boolean isSimulateTouchable;
	
	public EditTextDialog(Context context) {
		super(context, R.style.mainDialogTheme);
		Window window = getWindow();
        Utils.setWindowArrtibutes(window);
        // The back key does not close the dialog; only the close button or confirm dismisses it.
        setCancelable(false);
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Stores the title without calling super; it reaches the title view only in onCreate.
		this.title = title;
	}
	
	public void setContent(CharSequence content) {
		this.content = content;
	}
	
	public void setContentHint(CharSequence contentHint) {
		this.contentHint = contentHint;
	}
	
	public void setConfirmButton(CharSequence confirmButtonText, OnInputConfirmListener listener) {
		this.confirmButtonText = confirmButtonText;
		this.listener = listener;
	}
	
	public void setSimulateTouchable(boolean isSimulateTouchable) {
		this.isSimulateTouchable = isSimulateTouchable;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_edit_text, null);
        setContentView(view);
        // The root view of dialog_edit_text must be a TouchFeedbackFrameLayout, or this cast
        // throws.
        initTimeout((TouchFeedbackFrameLayout) view);
        //关闭按钮
        view.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        //标题
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
        tvTitle.setText(title);
        //输入框
        final EditText etInput = (EditText) view.findViewById(R.id.dialog_content);
        // The watcher is attached before setText, so filling in the preset content also fires
        // onTextChanged and may send the broadcast.
        addTextChangedListener(etInput);
        etInput.setHint(contentHint);
        etInput.setText(content);
        // Puts the cursor after the preset text. It is skipped for null or empty content, because
        // calling length() on null would throw.
        if(!TextUtils.isEmpty(content)){
        	etInput.setSelection(content.length());
        }
        //提交按钮
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_confirm);
        tvConfirm.setText(confirmButtonText);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read after dismiss; the EditText still holds it at that point.
                dismiss();
                if(listener != null){
            		listener.onInputConfirm(etInput.getText().toString());
                }
            }
        });
    }
	
	/** 
	 * 监听edittext编辑事件，主要用来根据编辑时间来重置dialog超时操作 
	 */
	private void addTextChangedListener(EditText editText){
		editText.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// The flag is read on every event, so changing it after creation still takes
				// effect.
				if(isSimulateTouchable){
					getContext().sendBroadcast(new Intent("action_on_simulate_touch"));
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		
		});
	}
	
	/** 
	 * 初始化模拟触摸操作
	 */
	private void initTimeout(TouchFeedbackFrameLayout view) {
        view.setOnFeedbackListener(new TouchFeedbackFrameLayout.OnFeedbackListener() {
            @Override
            public void onFeedback() {
            	if(isSimulateTouchable){
            		getContext().sendBroadcast(new Intent("action_on_simulate_touch"));
            	}
            }
        });
    }
	
	/** 
	 * 用户点击确定按钮后回调
	 */
	public interface OnInputConfirmListener{
		public void onInputConfirm(String content);
	}
}
