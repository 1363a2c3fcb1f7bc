/*
 * Draws a scan hint banner: a dark circle near the right edge with centred white text, a dark bar
 * across the full width covering the circle's lower half, and a white downward triangle in the bar
 * under the circle. onMeasure loads every dimension and the text from resources and forces the
 * height to barHeight + radius. onDraw uses only those fields, so drawing depends on measurement
 * having run.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.eldalin.onkioskqsr.R;

/**
 * 类说明： 扫描提示
 */
public class ScanTipView extends View {
    private int width;
    private int height;
    private int radius;
    private int circleX;
    private int barHeight;
    private String text;
    private float textSize;
    private int triangleWidth;
    private int triangleHeight;

    public ScanTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScanTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanTipView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        width = MeasureSpec.getSize(widthMeasureSpec);
        Resources res = getResources();
        barHeight = (int) res.getDimension(R.dimen.px120);
        radius = (int) res.getDimension(R.dimen.px110);
        triangleWidth = (int) res.getDimension(R.dimen.px80);
        triangleHeight = (int) res.getDimension(R.dimen.px50);
        // The circle is centred at 8/9 of the width; for example, 800 px on a 900 px view.
        circleX = (int) (width * 8f / 9);
        // The circle centre sits at y=radius, the bar's top edge, so the circle's upper half rises
        // above the bar.
        height = barHeight + radius;
        text = res.getString(R.string.scan_below);
        textSize = res.getDimension(R.dimen.px37s);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new Paint is built on every draw.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 画圆圈
        paint.setColor(Color.parseColor("#3a2d28"));
        canvas.drawCircle(circleX, radius, radius, paint);
        // 文字
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextSize(textSize);
        paint.getFontMetrics();
        // The text is centred on circleX with its baseline 5 px above the circle centre. It is
        // drawn before the bar, and the bar later paints over whatever falls below y=radius.
        canvas.drawText(text, circleX - paint.measureText(text) / 2, radius - 5, paint);
        // 深色横条
        paint.setColor(Color.parseColor("#3a2d28"));
        canvas.drawRect(0, radius, width, height, paint);
        // 三角
        paint.setColor(Color.parseColor("#ffffff"));
        Path p = new Path();
        // The triangle is inset vertically by (barHeight - triangleHeight)/2 at the top and bottom
        // of the bar. For example, a 120 px bar with a 50 px triangle gives a top edge at
        // radius+35 and the apex at height-35.
        p.moveTo(circleX - triangleWidth / 2, radius + (barHeight - triangleHeight) / 2);
        p.lineTo(circleX + triangleWidth / 2, radius + (barHeight - triangleHeight) / 2);
        p.lineTo(circleX, height - (barHeight - triangleHeight) / 2);
        p.close();
        canvas.drawPath(p, paint);
    }

}
