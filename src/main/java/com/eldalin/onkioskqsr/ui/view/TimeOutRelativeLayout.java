/*
 * A RelativeLayout that tracks idle time for the screen it wraps. Each touch event dispatched
 * through it resets the TimeOutCheck timestamp and notifies the registered OnTouchListeners;
 * onSimulateTouch resets the timestamp without a real touch. TimeOutCheck runs a Timer that ticks
 * every second and broadcasts ACTION_TIME_OUT when the idle time enters the windows just after 15,
 * 30 or 45 seconds. Every constructor calls onCreate to start a checker, and onDestory must be
 * called to cancel its Timer thread.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TimeOutRelativeLayout extends RelativeLayout implements SimulateTouchable {
    /**
     * Null listeners are ignored, and this class has no way to remove a listener once it is added.
     */
    private List<OnTouchListener> listeners = new ArrayList<>();

    public TimeOutRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate();
    }

    public TimeOutRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate();
    }

    public TimeOutRelativeLayout(Context context) {
        super(context);
        onCreate();
    }

    public void addOnTouchListener(OnTouchListener listener) {
        if (listener != null) {
            this.listeners.add(listener);
        }
    }

    /**
     * Runs for every event in a gesture (down, move, up) before any child sees it, and returns
     * super's result, so normal touch handling is not changed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (timeOutCheck != null) {
            timeOutCheck.onTouch();
        }
        for (OnTouchListener listener : listeners) {
            listener.onTouch();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Null after onDestory until onCreate builds a new one; the touch paths check for that.
     */
    private TimeOutCheck timeOutCheck;

    public void onCreate() {
        // Tearing down first means a repeated onCreate does not leave the old Timer running next
        // to the new one.
        onDestory();
        timeOutCheck = new TimeOutCheck(getContext());
    }

    public void onDestory() {
        if (timeOutCheck != null) {
            timeOutCheck.onDestory();
            timeOutCheck = null;
        }
    }

    @Override
    public void onSimulateTouch() {
        if (timeOutCheck != null) {
            timeOutCheck.onTouch();
        }
    }

    public static class TimeOutCheck {
        /**
         * All three marks and second1 are milliseconds.
         */
        public static final long second15 = 15 * 1000;
        public static final long second30 = 30 * 1000;
        public static final long second45 = 45 * 1000;
        private static final long second1 = 1000;

        private Context context;
        private Timer timer;
        /**
         * Time of the last activity in milliseconds; the Timer thread reads it on each tick.
         */
        private long current;
        public static final String ACTION_TIME_OUT = "com.eldalin.onkioskqsr.time.out";
        public static final String KEY_TIME_SECOND = "key_time_second";

        public TimeOutCheck(Context context) {
            this.context = context;
            startTimer();
        }

        private void startTimer() {
            Log.i(TimeOutCheck.class.getSimpleName(), "startTimer");
            current = System.currentTimeMillis();
            timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    // d is the idle time. Each window is [mark, mark + 1000], tested from 45 s
                    // down; for example d = 30400 fails 45 s, then 30400 - 30000 = 400 sends
                    // 30000. KEY_TIME_SECOND therefore carries milliseconds as a long. After 46 s
                    // no branch matches, so nothing more is sent until a touch resets current.
                    long d = System.currentTimeMillis() - current;
                    Intent intent = new Intent(ACTION_TIME_OUT);
                    if (d - second45 >= 0 && d - second45 <= second1) {
                        intent.putExtra(KEY_TIME_SECOND, second45);
                        context.sendBroadcast(intent);
                    } else if (d - second30 >= 0 && d - second30 <= second1) {
                        intent.putExtra(KEY_TIME_SECOND, second30);
                        context.sendBroadcast(intent);
                    } else if (d - second15 >= 0 && d - second15 <= second1) {
                        intent.putExtra(KEY_TIME_SECOND, second15);
                        context.sendBroadcast(intent);
                    }
                }
            };
            // First tick one second after start, then every second, on the Timer's own background
            // thread.
            timer.schedule(timerTask, second1, second1);
        }

        /**
         * A cancelled Timer cannot be restarted, so after this, onTouch only updates current and
         * no broadcasts follow; a new TimeOutCheck is needed.
         */
        public void onDestory() {
            current = System.currentTimeMillis();
            if (timer != null) {
                Log.i(TimeOutCheck.class.getSimpleName(), "onDestory");
                timer.cancel();
                timer = null;
            }
        }

        public void onTouch() {
            Log.i(TimeOutCheck.class.getSimpleName(), "onTouch");
            current = System.currentTimeMillis();
        }
    }

    /**
     * A separate interface from View.OnTouchListener: it is called with no event and nothing to
     * return.
     */
    public interface OnTouchListener {
        void onTouch();
    }
}
