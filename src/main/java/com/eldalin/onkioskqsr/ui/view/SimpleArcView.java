/*
 * Fills a white circular segment whose chord spans the full canvas width and whose height equals
 * the full canvas height. onDraw works out the circle radius from those two values, positions the
 * circle's bounding box so that the top of the arc touches y=0, and fills between the arc and its
 * chord.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SimpleArcView extends View {
    private Paint mPaint;

    private RectF mRectF;

    private float arcHeight;

    public void setArcHeight(float arcHeight) {
        this.arcHeight = arcHeight;
        invalidate();
    }

    public SimpleArcView(Context context) {
        super(context);
        init();
    }

    public SimpleArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        arcHeight = 0;
        mRectF = new RectF();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = canvas.getWidth();
        float h = canvas.getHeight();
        // 弧高取整个画布高度
        float absArcHeight = h;

        // This is the radius of a circle through a chord of length w with sagitta h, r = w²/(8h) +
        // h/2. For example, w=800 and h=100 give 800 + 50 = 850.
        float r = w * w / absArcHeight / 8 + absArcHeight / 2;
        // The box's top is at y=0 and its centre at y=r, so the arc's highest point touches the
        // top of the canvas.
        mRectF.set(w / 2 - r, h - absArcHeight, w / 2 + r, h - absArcHeight + 2 * r);
        // This is the half-angle subtended by the chord, plus 5° so that the arc ends overshoot
        // the side edges. For example, asin(400/850) ≈ 28.07° gives about 33.07°.
        double datle = Math.asin(w / 2 / r) * 180 / Math.PI + 5;

        // The sweep is centred on 270°, the top of the circle, and useCenter=false with FILL fills
        // the segment cut off by the chord.
        canvas.drawArc(mRectF, 270 - (float) datle, 2 * (float) datle, false, mPaint);
    }
}
