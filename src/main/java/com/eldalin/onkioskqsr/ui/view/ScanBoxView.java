/*
 * Draws a scanning frame: a background bitmap stretched over the whole view, with a horizontal
 * line bitmap swept from top to bottom. startScan builds a linear, endlessly restarting two-second
 * ValueAnimator that writes startY and invalidates; onDraw places the line at startY. onMeasure
 * records the size and the source/destination rects that onDraw relies on. The sweep range is read
 * from the measured height when startScan is called, so the view needs to be measured first.
 * stopScan cancels the animation and drops its listener.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.eldalin.onkioskqsr.R;

/**
 * 类说明： 扫描框，给二维码扫描
 */
public class ScanBoxView extends View {
    private Bitmap background;
    private Bitmap line;
    private int width;
    private int height;
    /**
     * Read from R.dimen.px20; it is both the horizontal inset of the line and the margin at each
     * end of the sweep.
     */
    private int padding;
    private Rect bgRectSrc = new Rect();
    private Rect bgRectDst = new Rect();
    private Rect lineRectSrc = new Rect();
    private Rect lineRectDst = new Rect();
    /**
     * Top edge of the line; it starts at padding until the animator overwrites it.
     */
    private int startY;
    private ValueAnimator animator;

    public ScanBoxView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScanBoxView(Context context) {
        this(context, null);
    }

    public ScanBoxView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        Resources res = getResources();
        // If decoding runs out of memory the bitmaps stay null: onDraw then falls back to View
        // drawing and startScan does nothing.
        try {
            background = BitmapFactory.decodeResource(res, R.drawable.scan_box_bg);
            line = BitmapFactory.decodeResource(res, R.drawable.scan_line);
            padding = (int) res.getDimension(R.dimen.px20);
            startY = padding;
        } catch (OutOfMemoryError e) {

        }
    }

    /**
     * 开始扫描动画
     */
    public void startScan() {
        if (line != null) {
            // Any running animator is cancelled, so only one animator drives startY at a time.
            if (animator != null) {
                animator.cancel();
            }
            // The line is centred on the padding bounds at both ends. For example, with height
            // 600, padding 20 and a 10 px line, startY runs from 15 to 575. The property name is
            // only a key read back through getAnimatedValue.
            animator = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofInt("startY", padding - line.getHeight() / 2,
                    height - padding - line.getHeight() / 2)).setDuration(2000);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    startY = (Integer) animation.getAnimatedValue("startY");
                    invalidate();
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
        }
    }

    /**
     * 停止扫描动画
     */
    public void stopScan() {
        if (animator != null) {
            animator.cancel();
            // The listener is removed as well, so a cancelled animator no longer triggers redraws;
            // startScan attaches a new one.
            animator.removeAllUpdateListeners();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The rects are only set when both sides are non-zero, so a zero-size pass keeps the
        // previous rects.
        if (width != 0 && height != 0) {
            bgRectSrc.set(0, 0, background.getWidth(), background.getHeight());
            bgRectDst.set(0, 0, width, height);
            lineRectSrc.set(0, 0, line.getWidth(), line.getHeight());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (background != null && line != null) {
            canvas.drawBitmap(background, bgRectSrc, bgRectDst, null);
            // The line is stretched horizontally between the paddings and keeps its own height.
            lineRectDst.set(padding, startY, width - padding, startY + line.getHeight());
            canvas.drawBitmap(line, lineRectSrc, lineRectDst, null);
        } else {
            super.onDraw(canvas);
        }
    }

}
