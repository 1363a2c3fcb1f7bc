/*
 * Counts animation-end events from a list view's child animations; once the count equals the
 * list's current child count, it notifies the finish listener and zeroes the counter so the next
 * round starts fresh.
 */
package com.eldalin.onkioskqsr.common.callback;

import android.view.animation.Animation;
import android.widget.ListView;

public class ListViewAnimationListener implements Animation.AnimationListener {

    public interface OnAnimationFinishListener {
        void onFinish();
    }

    private ListView listView;
    private OnAnimationFinishListener listener;
    private int count = 0;

    public ListViewAnimationListener(ListView listView, OnAnimationFinishListener listener) {
        this.listView = listView;
        this.listener = listener;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        count++;
        // Fires only on an exact match: with 4 children, the fourth end event triggers onFinish.
        if (count == listView.getChildCount() && listener != null) {
            listener.onFinish();
            reset();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    public void reset() {
        count = 0;
    }

}
