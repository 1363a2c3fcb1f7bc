/*
 * Static helpers with no shared state: a serialization-based list copy, immersive dialog window
 * setup, two money-formatting helpers, raw-resource bitmap decoding, an MD5 hex digest, phone
 * number checking and masking, scale pulse animations, and a click throttle. The only per-view
 * state is the countdown timer that restrictClick stores in a view tag, so a later call can find
 * it and cancel it.
 */
package com.eldalin.onkioskqsr.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.eldalin.onkioskqsr.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;

public class Utils {
    /**
     * List 深度复制
     */
    public static <T> List<T> deepCopy(List<T> src) throws IOException,
            ClassNotFoundException {
        // Round-trips the list through Java serialization, so the list and every element must be
        // Serializable or writeObject throws an IOException; the result is a new list of the same
        // class holding new copies of the elements.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        @SuppressWarnings("unchecked")
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * 4.4以上设置沉浸模式
     */
    @TargetApi(19)
    public static void setWindowArrtibutes(Window window, boolean isGravityCenter) {
        // Below API 19 nothing changes. The assignment replaces any visibility flags already set
        // instead of adding to them, and it only takes effect through setAttributes.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (isGravityCenter) {
                params.gravity = Gravity.CENTER;
            }
            window.setAttributes(params);
        }
    }

    public static void setWindowArrtibutes(Window window) {
        setWindowArrtibutes(window, true);
    }
    
    /**
     * 设置BigDecimal精度
     */
    public static BigDecimal setBigDecimalScale(BigDecimal bigDecimal) {
        // Rounds half-up to two places: 2.345 gives 2.35 and 2.344 gives 2.34; null stays null.
        return bigDecimal!=null?bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP):null;
    }
    public static String setBigDecimalScale2(BigDecimal bigDecimal){
    	String bd=null;
		DecimalFormat df;
    	if(bigDecimal!=null){
    		// Keeps at most two decimals and drops trailing zeros, so 2.50 gives "2.5" and 3.00
    		// gives "3"; DecimalFormat rounds half-even by default and uses the default locale's
    		// decimal separator.
    		df = new DecimalFormat("0.##"); 
    		bd = df.format(bigDecimal);
    	}
    	return bd;

    }
    @SuppressWarnings("rawtypes")
	public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
      
        InputStream is = context.getResources().openRawResource(resId);
        try {
            // Returns null when the resource cannot be decoded; the stream is closed either way,
            // and a failed close is only printed.
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 加密MD5
     */
	public static String getMD5(String pwd) {
		String result = "";
		try {
			// Yields lowercase hex, two digits per byte, 32 characters in all; if the algorithm is
			// unavailable the empty string is returned. getBytes uses the platform default
			// charset.
			MessageDigest md5 = MessageDigest.getInstance("md5");
			byte[] bs = md5.digest(pwd.getBytes());
			for (byte b : bs) {
				int temp = b & 0xFF;
				// Pads bytes below 16, so 0x0a gives "0a", not "a".
				if ((temp < 16) && (temp >= 0)) {
					result += ("0" + Integer.toHexString(temp));
				} else {
					result += Integer.toHexString(temp);
				}
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 验证手机号码
	 */
	public static boolean isInputPhoneValid(String phoneNumber){
		boolean isValid=false;
		// Only the length and the first two characters are checked: at least 11 characters, a
		// leading 1 and a second digit of 3, 4, 5, 7 or 8, so "13812345678" passes and
		// "16812345678" fails. A non-digit second character makes Integer.valueOf throw
		// NumberFormatException.
		if(phoneNumber.length() >= 11 && phoneNumber.substring(0, 1).equals("1")){
			int secondNumber = Integer.valueOf(phoneNumber.substring(1, 2));
			switch (secondNumber) {
			case 3:
				isValid=true;
				break;
			case 4:
				isValid=true;
				break;
			case 5:
				isValid=true;
				break;
			case 7:
				isValid=true;
				break;
			case 8:
				isValid=true;
				break;
			default:
				break;
			}
		}
		return isValid;
	}
	
	public static void startZoomInAnim(final View animView, final float multiple,
			final int duration) {
		// Scales both axes from 1 to multiple around the view's center; setFillAfter holds the
		// enlarged size until the end listener starts the matching zoom-out, so one pulse lasts
		// twice duration.
		ScaleAnimation scaleAnimationIn = new ScaleAnimation(1.0f, 1.0f * multiple, 1.0f, 1.0f * multiple,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		scaleAnimationIn.setDuration(duration);
		scaleAnimationIn.setFillAfter(true);
		scaleAnimationIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startZoomOutAnim(animView, multiple, duration);
            }
        });
		animView.startAnimation(scaleAnimationIn);
	}

	public static void startZoomOutAnim(View animView, float multiple, int duration) {
		ScaleAnimation scaleAnimationOut = new ScaleAnimation(1.0f * multiple, 1.0f, 1.0f * multiple, 1.0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
		scaleAnimationOut.setDuration(duration);
		animView.startAnimation(scaleAnimationOut);
	}
	
	public static void zoomAnim(View animView, float multiple, int duration, int times) {
		// Keyframes alternate 1 and multiple and start and end at 1: times 2 with multiple 1.2
		// gives [1, 1.2, 1, 1.2, 1]. The whole set runs for duration, so each half-pulse takes
		// duration / (2 * times). This changes the view's real scaleX and scaleY properties.
		float[] scaleTimes = new float[times * 2 + 1];
		for (int i = 0; i < scaleTimes.length; i++) {
			if (i % 2 == 0) {
				scaleTimes[i] = 1.0f;
			} else {
				scaleTimes[i] = 1.0f * multiple;
			}
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(animView, "scaleX", scaleTimes);
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(animView, "scaleY", scaleTimes);
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(animator,animator2);
		animatorSet.setDuration(duration);
		animatorSet.start();
	}
	/**
	 * 加密手机号：11位号码的第4到第7位替换为*
	 */
	public static  String encryptPhone(String number){
		// Null or empty input returns the empty string; only 11-character numbers are masked, so
		// "13812345678" becomes "138****5678", and any other length is returned unchanged.
		if(TextUtils.isEmpty(number)){
			return "";
		}else if(number.length() == 11){
			char[] ch = new char[number.length()];
			char[] chars = number.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if(i == 3 || i == 4 || i == 5 || i == 6)
					ch[i] = '*';
				else
					ch[i] = chars[i];
			}
			number = new String(ch);
		}
		return number;
	}
	
	public static void restrictClick(final View view){
		restrictClick(view, 1000);
	}
	
	/**
	 * Disables the view for time milliseconds and re-enables it in onFinish. The timer is kept in
	 * the view's tag so a repeat call cancels the earlier timer first; otherwise that timer would
	 * re-enable the view before the new period ends.
	 */
	public static void restrictClick(final View view, int time){
		Object obj = view.getTag(R.id.restrict_click);
		if(obj != null && obj instanceof CountDownTimer){
			CountDownTimer timer = (CountDownTimer) obj;
			timer.cancel();
		}
		CountDownTimer restrictClickTimer = new CountDownTimer(time, time) {

			@Override
			public void onTick(long millisUntilFinished) {
				
			}
			
			@Override
			public void onFinish() {
				view.setEnabled(true);
			}
		};
		view.setEnabled(false);
		view.setTag(R.id.restrict_click, restrictClickTimer);
		restrictClickTimer.start();
	}
}
