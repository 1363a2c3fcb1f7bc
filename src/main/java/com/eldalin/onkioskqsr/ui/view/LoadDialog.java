/*
 * Shows a loading dialog whose logo spins around the vertical axis while the dialog is visible,
 * with an optional message. The animator is built once in the constructor, started in onStart and
 * ended in onStop.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.util.Utils;

/**
 * 等待播放
 * 
 * 
 */
public class LoadDialog extends Dialog {

    private ObjectAnimator objectAnimator;
    private TextView mLoadTextView;
    
	public LoadDialog(Context context) {
		super(context, R.style.mainDialogTheme);
		Window window = getWindow();
        Utils.setWindowArrtibutes(window);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_loading, null);
        setContentView(view);
        ImageView fiv = (ImageView) view.findViewById(R.id.fiv_logo);
        mLoadTextView=(TextView) view.findViewById(R.id.tvLoadText);
        // Rotates from 360 to 0 degrees every 2 seconds, restarting forever until ended.
        objectAnimator = ObjectAnimator.ofFloat(fiv, "rotationY", 360.0F, 0.0F);
        objectAnimator.setDuration(2000).setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
	}

	public void setText(int resid){
		mLoadTextView.setText(resid);
	}
	
	public void setText(String s){
		// A null or empty string keeps the current message.
		if(!TextUtils.isEmpty(s)){
			mLoadTextView.setText(s);
		}
	}
	
    @Override
    protected void onStart() {
        objectAnimator.start();
        super.onStart();
    }
    @Override
    protected void onStop() {
        // The animator repeats forever, so it must be ended here. end() leaves the logo at its
        // final angle of 0.
        objectAnimator.end();
        super.onStop();
    }
}
