/*
 * Shows short toasts from any thread by posting to the main looper, and cancels the previous toast
 * so that only the latest one shows.
 */
package com.eldalin.onkioskqsr.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.eldalin.onkioskqsr.common.DinnerApplication;

public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Toast toast;

    public static void showToast(int resId) {
        showToast(DinnerApplication.getInstance().getString(resId));
    }

    /**
     * 在主线程显示，新的提示替换正在显示的提示
     */
    public static void showToast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The static toast is read and written only inside runnables on the main thread,
                // so posts from several threads never race on it.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(DinnerApplication.getInstance(), text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
