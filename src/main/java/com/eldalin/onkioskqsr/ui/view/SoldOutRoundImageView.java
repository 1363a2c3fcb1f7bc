/*
 * Extends RoundImageView with an overlay drawn after the rounded image. When sold out, it draws a
 * translucent dark rounded mask, a stroked circle and the sold-out text. Otherwise, when out of
 * sell time, it draws the mask and the out-of-time text; the sold-out state takes precedence. The
 * texts, colour and size come from styled attributes, with string resources, white and 15 dp as
 * fallbacks. The text is split at newlines and the block is centred vertically. The flag setters
 * do not invalidate, so changes show on the next redraw.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.eldalin.onkioskqsr.R;

public class SoldOutRoundImageView extends RoundImageView {
    /**
     * 文字
     */
    private int textColor;
    /**
     * Text size in pixels; it also sets the circle's radius and stroke width.
     */
    private float textSize;
    /**
     * A paint separate from the parent's; each helper sets its own colour, style and stroke before
     * drawing, because the others change them.
     */
    private Paint tempPaint;
    private RectF tempRectF;
    private String soldOutText;
    // 缺货标志
    private boolean isSoldOut;
    private boolean isOutOfTime;
    private String outOfTimeText;

    public SoldOutRoundImageView(Context context) {
        super(context, null);
        init();
    }

    public SoldOutRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoldOutRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SoldOutRoundImageView, defStyle, 0);
        // Attributes are read by position: 0 sold-out text, 1 out-of-time text, 2 colour, 3 size.
        // The size falls back to 15 × density, which is 15 dp in pixels.
        textColor = a.getColor(2, Color.WHITE);
        textSize = a.getDimension(3, dm.density * 15);
        soldOutText = a.getString(0);
        if (soldOutText == null) {
            soldOutText = context.getString(R.string.sold_out);
        }
        outOfTimeText = a.getString(1);
        if (outOfTimeText == null) {
            outOfTimeText = context.getString(R.string.out_of_sell_time);
        }
        a.recycle();
        init();
    }

    private void init() {
        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempRectF = new RectF();

    }

    public boolean isOutOfTime() {
        return isOutOfTime;
    }

    public void setOutOfTime(boolean outOfTime) {
        isOutOfTime = outOfTime;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The parent draws first, so the overlay lands on top of the rounded image; the overlay is
        // still drawn when the parent draws nothing.
        super.onDraw(canvas);
        if (isSoldOut) {
            drawRoundRectModal(canvas);
            drawCircle(canvas);
            drawBusinessText(canvas, soldOutText);
        } else if (isOutOfTime) {
            drawRoundRectModal(canvas);
            drawBusinessText(canvas, outOfTimeText);
        }
    }


    /**
     * 画出不可点击的遮罩框
     *
     * @param canvas
     */
    private void drawRoundRectModal(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        // The mask bitmap matches the content area and is allocated anew on every draw.
        Bitmap ms = Bitmap.createBitmap(canvas.getWidth() - paddingLeft
                - paddingRight, canvas.getHeight() - paddingTop
                - paddingBottom, Bitmap.Config.ARGB_8888);
        if (ms != null) {
            Canvas msc = new Canvas(ms);
            // An alpha of 0x9f (159 of 255) gives roughly 62% black.
            tempPaint.setColor(0x9f000000);
            tempPaint.setStyle(Paint.Style.FILL);
            float round = getRound();
            // In half mode the rect extends round pixels below the bitmap, so its bottom arcs fall
            // outside and are cut off. That leaves square bottom corners that match the parent's
            // top-only rounding; for example, a 200 px height with round 20 gives a 220 px rect.
            if (isHalf()) {
                tempRectF.set(0, 0, ms.getWidth(), ms.getHeight() + round);
            } else {
                tempRectF.set(0, 0, ms.getWidth(), ms.getHeight());
            }
            msc.drawRoundRect(tempRectF, round, round, tempPaint);
            canvas.drawBitmap(ms, paddingLeft, paddingTop, null);
        }
    }

    private void drawCircle(Canvas canvas) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int canvasWidth = canvas.getWidth() - paddingLeft - paddingRight;
        int canvasHeight = canvas.getHeight() - paddingTop - paddingBottom;
        // 取最小边用于限制圆圈半径
        int minLen = Math.min(canvasWidth, canvasHeight);
        // The radius is 2.5 × textSize, capped at 3/8 of the shorter content side. For example,
        // textSize 30 gives 75, but 160×200 content caps it at 60, drawn with a 3 px stroke.
        float radius = textSize * 2.5f;
        if (radius > minLen * 3.0f / 8)
            radius = minLen * 3.0f / 8;
        // 设置空心，有边框
        float strokeWidth = textSize / 10;
        tempPaint.setColor(textColor);
        tempPaint.setStyle(Paint.Style.STROKE);
        tempPaint.setStrokeWidth(strokeWidth);
        // The circle is centred in the padded content area, while the text helpers centre on the
        // whole canvas; the two coincide when opposite paddings are equal.
        canvas.drawCircle(paddingLeft + canvasWidth / 2, paddingTop + canvasHeight / 2, radius, tempPaint);
    }

    /**
     * 获取文字的总行数（按换行符计算）
     *
     * @param allContent 为需要绘制的所有的文字
     * @return
     */
    private int getTextLines(String allContent) {
        // Counts one line plus one per '\n', recursing on the rest of the string. For example,
        // "a\nb" gives 2, a trailing newline adds an empty line ("a\n" gives 2), and an empty
        // string gives 1.
        int lines = 1;

        int index = allContent.indexOf('\n');
        if (index != -1) {
            String left = allContent.substring(index + 1);
            lines = 1 + getTextLines(left);
        }

        return lines;
    }

    /**
     * 绘制一行文字
     *
     * @param onelineString 该行所承载的字符串
     * @param line          行数
     * @param lineTotal     总行数
     */
    private void drawOneLineText(Canvas canvas, String onelineString, int line, int lineTotal) {

        tempPaint.setColor(textColor);
        tempPaint.setTextSize(textSize);
        tempPaint.setStrokeWidth(0);
        tempPaint.setStyle(Paint.Style.FILL);

        // 计算输出的起始横坐标（两端留白一半，居中）
        float oneLineTextLength = tempPaint.measureText(onelineString);
        // Horizontal centring uses the full canvas width; a line wider than the canvas starts at
        // 0.
        float beginX = (canvas.getWidth() - oneLineTextLength) / 2;
        if (beginX < 0)
            beginX = 0;

        // 留白为字体的1/6
        float interval = textSize / 6;

        // 每一行的顶端距离留白上一行距离+自身行距
        float firstDisToTop = textSize + interval;
        Paint.FontMetrics fontMetrics = tempPaint.getFontMetrics();
        // 行排列的起始纵坐标（两端留白一半，居中）
        float lastDisToTop = (canvas.getHeight() - lineTotal * textSize - (lineTotal - 1) * interval) / 2;

        // Ascent is negative, so subtracting it pushes the baseline one ascent below the line's
        // top. Each following line moves down by textSize + interval, which is 35 px in the
        // example above.
        float beginY = lastDisToTop + line * firstDisToTop - fontMetrics.ascent;
        if (beginY < 0)
            beginY = 0;
        canvas.drawText(onelineString, beginX, beginY, tempPaint);

    }

    /**
     * 将字符串按照预定字体进行分行处理
     *
     * @param line     为已经画到第几行的序号
     * @param lineTotal
     * @param canvas
     * @param content 需要处理的整块文字
     */
    private void drawMultiLineText(Canvas canvas, String content, int line, int lineTotal) {

        // Draws one line per newline-separated piece, raising the line index each time; the index
        // sequence matches the count from getTextLines, so the block stays centred.
        int pos = content.indexOf('\n');
        if (pos == -1) {
            drawOneLineText(canvas, content, line, lineTotal);
        } else {
            String prefix = content.substring(0, pos);
            drawOneLineText(canvas, prefix, line, lineTotal);
            String left = content.substring(pos + 1);
            drawMultiLineText(canvas, left, line + 1, lineTotal);
        }

    }

    /**
     * 绘制文字（按换行符分成多行，整体居中）
     *
     * @param canvas 此画布为此控件本身的画布（位置以此控件为根据）
     * @param text
     */
    private void drawBusinessText(Canvas canvas, String text) {
        // The total is counted first because every line's vertical position depends on the size of
        // the whole block.
        int lineTotal = getTextLines(text);
        drawMultiLineText(canvas, text, 0, lineTotal);
    }

}
