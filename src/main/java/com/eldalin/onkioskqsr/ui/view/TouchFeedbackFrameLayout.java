/*
 * A FrameLayout that calls an optional OnFeedbackListener for every touch event dispatched to it,
 * before its children handle that event. The dispatch result is left as the superclass returns it,
 * so touches behave as usual.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchFeedbackFrameLayout extends FrameLayout {

    public interface OnFeedbackListener {
        void onFeedback();
    }

    private OnFeedbackListener listener;

    public TouchFeedbackFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchFeedbackFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchFeedbackFrameLayout(Context context) {
        super(context);
    }

    /**
     * Holds one listener; a new call replaces the old one, and null turns the callback off.
     */
    public void setOnFeedbackListener(OnFeedbackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fires for each event of a gesture, not once per tap.
        if (listener != null) {
            listener.onFeedback();
        }
        return super.dispatchTouchEvent(ev);
    }
}
