/*
 * Draws the view's bitmap center-cropped into the padded content area and masked to a rounded
 * rectangle. The mask rounds all four corners, or only the top two when isHalf is set. The corner
 * radius and the half flag come from styled attributes or the setters. Each frame, transform
 * crops, round masks, and the result is drawn at the padding offset; both intermediate bitmaps are
 * then recycled, and running out of memory skips the frame. SoldOutRoundImageView extends this
 * class and reads getRound and isHalf to shape its overlay the same way.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.eldalin.onkioskqsr.R;

/**
 * 圆角矩形图片显示控件（支持显示顶部圆角）
 */
public class RoundImageView extends ImageView {
    private static final int CACHED_BITMAP_WIDTH = 512;
    private static final int CACHED_BITMAP_HEIGHT = 512;

    private Paint tempPaint;
    private RectF tempRectF;
    private Xfermode xfermode;
    private Matrix tempMatrix;
    /**
     * Corner radius in pixels; in half mode it also sets the height of the rounded strip at the
     * top.
     */
    private float round;
    private boolean isHalf;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Spec sizes are taken as-is without consulting the drawable, so an AT_MOST spec from
        // wrap_content yields the parent's full available size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    public float getRound() {
        return round;
    }

    /**
     * Neither setter calls invalidate, so a new value appears on the next draw that something else
     * triggers.
     */
    public void setRound(float round) {
        this.round = round;
    }

    public boolean isHalf() {
        return isHalf;
    }

    public void setHalf(boolean half) {
        isHalf = half;
    }

    /**
     * Without attributes, round stays 0 and isHalf stays false, which draws square corners.
     */
    public RoundImageView(Context context) {
        super(context, null);
        init();
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by position: index 0 is the half flag and index 1 the radius, so
        // these indexes must follow the order of R.styleable.RoundImageView.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        round = a.getDimension(1, 0);
        isHalf = a.getBoolean(0, false);
        a.recycle();
        init();
    }

    private void init() {
        tempRectF = new RectF();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        tempMatrix = new Matrix();
        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        tempPaint.setColor(0xff424242);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // When there is no bitmap drawable, nothing at all is drawn and super.onDraw is not called.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            try {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (checkSourceBitmap(bitmap)) {
                    // The target size is the content area, meaning the canvas minus padding on
                    // each axis.
                    Bitmap temp = transform(bitmap, canvas.getWidth() - getPaddingLeft() - getPaddingRight(), canvas.getHeight()-getPaddingTop()-getPaddingBottom());
                    Bitmap modifyRound = round(temp);
                    // Only a bitmap newly made by transform is recycled; the drawable's own bitmap
                    // stays usable.
                    if (temp != bitmap) {
                        temp.recycle();
                    }
                    canvas.drawBitmap(modifyRound, getPaddingLeft(), getPaddingTop(), null);
                    // The masked bitmap is freed right after drawing, so every frame allocates two
                    // fresh bitmaps.
                    modifyRound.recycle();
                }
            } catch (OutOfMemoryError e) {
                // On OutOfMemoryError nothing is drawn this frame and only a collection is
                // requested.
                System.gc();
            }
        }
    }


    /**
     * 对图片进行圆弧角修改
     *
     * @param source 原图
     * @return 圆弧图
     */
    private Bitmap round(Bitmap source) {

        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);// 4个参数名别表示a,r,g,b;

        tempPaint.setXfermode(null);
        // A plain rect from y=round to the bottom covers the lower body. A rounded rect of height
        // 2*round at the top supplies the top arcs, and its rounded bottom corners are hidden
        // under the plain rect. For example, with round 20 and height 100 the rects span 20..100
        // and 0..40.
        if (isHalf) {// 上圆角
            tempRectF.set(0, round, width, height);
            canvas.drawRect(tempRectF, tempPaint);
            tempRectF.set(0, 0, width, 2 * round);
            canvas.drawRoundRect(tempRectF, round, round, tempPaint);
        } else {// 四圆角
            tempRectF.set(0, 0, width, height);
            canvas.drawRoundRect(tempRectF, round, round, tempPaint);
        }

        // SRC_IN keeps source pixels only where the mask just drawn is opaque.
        tempPaint.setXfermode(xfermode);

        canvas.drawBitmap(source, 0, 0, tempPaint);
        return target;
    }

    /**
     * 检查源图片
     *
     * @param target
     * @return
     */
    private boolean checkSourceBitmap(final Bitmap target) {
        if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {

            return false;
        }

        return true;
    }

    /**
     * 转换图片
     *
     * @param src 原图
     * @param w   宽
     * @param h   高
     * @return
     */
    private Bitmap transform(Bitmap src, int w, int h) {
        // Same center-crop as in RingImageView. For example, a 300×400 source with w=200 and h=100
        // gives scale 2/3 (the larger of 0.667 and 0.25), a 300×150 window at y=125, and a 200×100
        // result.
        int iSrcWidth = src.getWidth();
        int iSrcHeight = src.getHeight();

        float scaleW = w * 1.0f / iSrcWidth;
        float scaleH = h * 1.0f / iSrcHeight;
        float scale = Math.max(scaleW, scaleH);
        tempMatrix.setScale(scale, scale);

        float offsetX = Math.abs(iSrcWidth - w / scale) / 2;
        float offsetY = Math.abs(iSrcHeight - h / scale) / 2;

        float width = w / scale;
        float height = h / scale;

        Bitmap des = Bitmap.createBitmap(src, Math.round(offsetX), Math.round(offsetY), Math.round(width),
                Math.round(height), tempMatrix, true);
        return des;
    }
}
