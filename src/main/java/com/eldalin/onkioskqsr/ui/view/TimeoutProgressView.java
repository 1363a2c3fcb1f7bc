/*
 * Draws a circular countdown: a white disc inset by padding, a yellow arc growing clockwise from
 * the top, and a light grey arc covering the rest of the ring. start(s) animates the angle from 0
 * to 360 degrees over s seconds and redraws on each frame, and end stops it. onMeasure passes the
 * width spec for both dimensions so the ring stays round.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.eldalin.onkioskqsr.R;

public class TimeoutProgressView extends View {

    private int colorBg;
    private int colorProgress;
    private int colorProgressNor;
    /**
     * From dimen px10; it is both the inset of the disc and the stroke width of the ring.
     */
    private int  padding;
    private Paint paint;
    private RectF rect;
    /**
     * Sweep of the progress arc in degrees, from 0 to 360.
     */
    private float angle = 0;
    private ValueAnimator anim;

    public TimeoutProgressView(Context context) {
        super(context);
        init();
    }

    public TimeoutProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TimeoutProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setAntiAlias(true);
        colorBg = Color.WHITE;
        colorProgress = Color.parseColor("#fdd96b");
        colorProgressNor = Color.parseColor("#f1f1f1");
        padding = (int) getResources().getDimension(R.dimen.px10);
        rect = new RectF();
    }

    protected void onDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(colorBg);
        // Integer math: with a width of 200 and padding 10 the disc is centred at 100 with radius
        // (200 - 20) / 2 = 90.
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2,
                (canvas.getWidth() - padding * 2) / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colorProgress);
        paint.setStrokeWidth(padding);
        // The stroke is centred on the arc path, so the rect is inset by half the stroke plus 1 to
        // keep it inside the view; width 200 and padding 10 give a rect from 6 to 194.
        rect.set(padding / 2 + 1, padding / 2 + 1, canvas.getWidth() - padding / 2 - 1,
                canvas.getHeight() - padding / 2 - 1);
        // A start angle of -90 is 12 o'clock, and a positive sweep draws clockwise.
        canvas.drawArc(rect, -90, angle, false, paint);
        paint.setColor(colorProgressNor);
        // Starts where the progress arc ends and sweeps the rest, so the two arcs always make one
        // full ring.
        canvas.drawArc(rect, angle - 90, 360 - angle, false, paint);
    }

    public void start(int s) {
        // Cancelling first lets start be called again to restart without two animators writing
        // angle.
        end();
        // s * 1000 is int math; start(30) runs for 30000 ms. With ValueAnimator's default
        // accelerate-decelerate interpolator the sweep is not linear in time, though it reaches
        // 180 at the halfway point.
        anim = ValueAnimator.ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("angle", 0, 360)).setDuration(
                s * 1000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The name "angle" must match the PropertyValuesHolder name above, or
                // getAnimatedValue returns null.
                angle = (Float) animation.getAnimatedValue("angle");
                invalidate();
            }
        });
        anim.start();
    }

    /**
     * Cancelling leaves angle at its last value and does not redraw, so the ring stays frozen
     * where it stopped.
     */
    public void end() {
        if (anim != null) {
            anim.cancel();
            anim = null;
        }
    }

    // Keeps the view square by measuring the height with the width spec
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

}
