/*
 * Draws a rounded track split into one segment per page, with a highlighted thumb. setViewPager
 * records the current page and listens for scrolling, storing position and offset and redrawing,
 * while the adapter's data observer redraws when the page count changes. onDraw derives the
 * thumb's place from those two stored values.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page indicator for a ViewPager: a track split into one segment per page, with the current
 * segment highlighted and following the scroll.
 */
public class ViewPagerIndicator extends View {
    private static final int TRACK_COLOR = Color.argb(40, 0, 0, 0);
    private static final int THUMB_COLOR = Color.rgb(255, 152, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewPager viewPager;
    private int position;
    private float positionOffset;

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidate();
        }
    };

    public ViewPagerIndicator(Context context) {
        super(context);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows this pager; its adapter must be set before.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        position = viewPager.getCurrentItem();
        positionOffset = 0;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                ViewPagerIndicator.this.position = position;
                ViewPagerIndicator.this.positionOffset = positionOffset;
                invalidate();
            }
        });
        // With no adapter at this point no observer is registered, so a later change in page count
        // redraws only on the next scroll or other invalidate.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(dataSetObserver);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // No pager, no adapter or no pages draws nothing, which also keeps the division below away
        // from zero.
        if (count == 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // A radius of half the height makes both track and thumb pill-shaped.
        float radius = (bottom - top) / 2;

        paint.setColor(TRACK_COLOR);
        rect.set(left, top, left + width, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        float segment = width / count;
        // Example: width 300 and 3 pages give segments of 100; position 1 with offset 0.5 puts the
        // thumb at left + 150. The min keeps the thumb inside the track.
        float start = left + Math.min(position + positionOffset, count - 1) * segment;
        paint.setColor(THUMB_COLOR);
        rect.set(start, top, start + segment, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
