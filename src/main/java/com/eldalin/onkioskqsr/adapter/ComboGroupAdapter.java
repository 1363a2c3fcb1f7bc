/*
 * Builds a horizontal tab strip with one tab per combo set meal group inside a
 * HorizontalScrollView, and tracks which tab is selected. Selecting a tab restyles every tab,
 * animates the scroller so the chosen tab is in view, and tells the registered listener. The
 * constructor builds the tabs and selects the first one before any listener can be set, so that
 * first selection is never reported. notifyDataSetChanged refreshes only each group's selected
 * count and tip text, using the same list the tabs were built from.
 */
package com.eldalin.onkioskqsr.adapter;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldalin.onkioskqsr.R;
import com.eldalin.onkioskqsr.common.entity.DishSetmealGroup;
import com.eldalin.onkioskqsr.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ComboGroupAdapter {

    private HorizontalScrollView scroller;
    private Context context;
    private LinearLayout layout;
    private int midWidth;
    private List<LinearLayout> itemViews;
    /**
     * Starts at -1 so that the first select call, including select(0) from the constructor, always
     * runs.
     */
    private int mCurrentPosition = -1;
    private List<DishSetmealGroup> mSetmealGroupList;
    private OnGroupSelectListener listener;

    public interface OnGroupSelectListener {
        void onSelect(int pos);
    }


    public ComboGroupAdapter(HorizontalScrollView scroller, LinearLayout layout,
                             int midWidth,List<DishSetmealGroup> setmealGroupList) {
        this.scroller = scroller;
        this.layout = layout;
        this.context = layout.getContext();
        this.midWidth = midWidth;
        this.mSetmealGroupList =setmealGroupList ;
        createItems();
        if (itemViews.size()>0)
        select(0);
    }

    /**
     * Updates counts and tips only; names, colours and the highlighted tab stay as they are.
     * Expects the group list to be no longer than the list of tabs built from it.
     */
    public void notifyDataSetChanged() {
        for (int i = 0; i < mSetmealGroupList.size(); i++) {
            LinearLayout item = itemViews.get(i);
            DishSetmealGroup group = mSetmealGroupList.get(i);

            TextView select_quantity = (TextView)item.findViewById(R.id.select_quantity);
            TextView select_tip = (TextView)item.findViewById(R.id.select_tip);

            select_quantity.setText(Utils.setBigDecimalScale2(group.getSelCount()));
            select_tip.setText(getSelectTip(group));

        }
    }

    private void createItems() {
        layout.removeAllViews();
        itemViews = new ArrayList<>();

        // Up to three groups share midWidth equally, so midWidth 700 gives 350 each for 2 groups.
        // With more groups each tab is 2/7 of midWidth (200 for 700), so three and a half tabs fit
        // and the strip scrolls.
        int itemWidth = midWidth;
        if (this.mSetmealGroupList.size() != 0) {

            if (this.mSetmealGroupList.size() <= 3) {
                itemWidth = (int) (midWidth * 1.0f / this.mSetmealGroupList.size());
            } else {
                itemWidth = (int) (midWidth * 2.0f / 7.0f);
            }

        for (int i = 0; i < this.mSetmealGroupList.size(); i++) {

            LinearLayout item = (LinearLayout) View.inflate(context, R.layout.layout_combo_group, null);
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            layout.addView(item, params);
            itemViews.add(item);

            // A 2 px white divider with vertical margins goes between tabs but not after the last
            // one; dividers are not in itemViews, so itemViews indices still match group indices.
            if (i != this.mSetmealGroupList.size() - 1) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#ffffff"));
                LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT);
                int margin = (int) context.getResources().getDimension(R.dimen.px10);
                lParams.setMargins(0, margin, 0, margin);
                layout.addView(line, lParams);
            }
        }
        }
    }

    /**
     * Selecting the tab that is already selected does nothing. Otherwise every tab's texts are
     * rewritten, the chosen tab is highlighted with its count visible, and the others are greyed
     * out with the count hidden.
     */
    public void select(int position) {
        if (mCurrentPosition != position) {
            for (int i = 0; i < itemViews.size(); i++) {
                LinearLayout item = itemViews.get(i);
                DishSetmealGroup group = mSetmealGroupList.get(i);

                TextView group_name = (TextView)item.findViewById(R.id.group_name);
                TextView select_quantity = (TextView)item.findViewById(R.id.select_quantity);
                TextView select_tip = (TextView)item.findViewById(R.id.select_tip);

                group_name.setText(group.getName());
                select_quantity.setText(Utils.setBigDecimalScale2(group.getSelCount()));
                select_tip.setText(getSelectTip(group));

                if (i == position) {
                    item.setBackgroundColor(Color.parseColor("#ff4b4b"));
                    group_name.setTextColor(Color.parseColor("#ffffff"));
                    select_quantity.setVisibility(View.VISIBLE);
                    select_tip.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    item.setBackgroundColor(Color.parseColor("#f1f1f1"));
                    group_name.setTextColor(Color.parseColor("#999999"));
                    select_quantity.setVisibility(View.GONE);
                    select_tip.setTextColor(Color.parseColor("#999999"));
                }
            }
            mCurrentPosition = position;

            smoothAnim2();

            if (listener != null) {
                listener.onSelect(position);
            }
        }
    }

    /**
     * Scrolls back to 0 unless the selected tab's left edge is past the scroller width, in which
     * case it scrolls just far enough to bring the tab's right edge into view.
     */
    private void smoothAnim1() {
        int start = scroller.getScrollX();

        int end = 0;
        int left = itemViews.get(mCurrentPosition).getLeft();

        if (left > scroller.getWidth()) {
            end = left - scroller.getWidth() + itemViews.get(mCurrentPosition).getWidth();

        }

        smoothScroll(start, end);
    }

    /**
     * Scrolls only when the selected tab is partly out of view. Overflow on the left aligns its
     * left edge; overflow on the right aligns its right edge. For example, width 600, scrollX 0
     * and a tab at 500..700 scroll to 100.
     */
    private void smoothAnim2() {
        int scrollViewWidth = scroller.getWidth();//左侧scroll的宽度
        int scrollX = scroller.getScrollX();// 它的getScroll是一直在变的，表示View滚动的偏移量

        LinearLayout view = itemViews.get(mCurrentPosition);
        int viewLeft = view.getLeft();
        int viewRight = view.getRight();
        if (viewLeft - scrollX < 0) {
            smoothScroll(scrollX, viewLeft);
        } else if (viewRight - scrollX > scrollViewWidth) {
            smoothScroll(scrollX, viewRight - scrollViewWidth);
        }
    }

    /**
     * Animates the scroll offset from start to end over 200 ms and applies each frame with
     * scrollTo, so the scroll moves smoothly rather than jumping.
     */
    private void smoothScroll(final int start, final int end) {
        PropertyValuesHolder values = PropertyValuesHolder.ofInt("scroll", start, end);
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(values).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int scroll = (int) animation.getAnimatedValue("scroll");
                scroller.scrollTo(scroll, 0);
            }
        });
        animator.start();
    }

    /**
     * orderBase is zero, so the subtractions leave the values unchanged. The minimum is floored at
     * 0. A maximum above the minimum shows a range, so min 1 and max 3 give 1, the sub string,
     * then 3. Otherwise only the maximum is shown, so min 2 and max 2 give 2.
     */
    private String getSelectTip(DishSetmealGroup group) {
        BigDecimal orderMin = group.getOrderMin();
        BigDecimal orderMax = group.getOrderMax();
        BigDecimal orderBase = BigDecimal.ZERO;

        orderMin = orderMin.subtract(orderBase);
        if (orderMin.compareTo(BigDecimal.ZERO) < 0)
            orderMin = BigDecimal.ZERO;
        if (orderMax.compareTo(BigDecimal.ZERO) > 0) {
            orderMax = orderMax.subtract(orderBase);
        }
        if (orderMax.compareTo(orderMin) > 0) {
            return String.format(context.getString(R.string.combo_select_tip), Utils.setBigDecimalScale2(orderMin)
                    + context.getString(R.string.sub) + Utils.setBigDecimalScale2(orderMax));
        } else {
            return String.format(context.getString(R.string.combo_select_tip), Utils.setBigDecimalScale2(orderMax));
        }

    }

    /**
     * Set after construction, so it receives only selections made after it is registered.
     */
    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

}
