/*
 * Draws the view's bitmap as a circle on top of a ring-shaped background bitmap. When all four
 * paddings are equal and positive and the drawable is a non-empty bitmap, onDraw stretches the
 * circle_bg resource across the whole canvas. It then center-crops the bitmap to a square whose
 * side is the content width, masks it to a circle, and draws it inset by the padding. In every
 * other case it falls back to ImageView's own drawing. The Paint and Matrix are shared by onDraw,
 * circle and transform, so each step sets the transfer mode it needs before drawing.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldalin.onkioskqsr.R;

/**
 * 类说明：将图片显示成指定的圆形 该类用于显示图片
 */
public class RingImageView extends ImageView {
    /**
     * Reused by transform to hold the uniform scale for each crop, so it is overwritten on every
     * draw.
     */
    private Matrix matrix;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    /**
     * Decoded once per view in init and stretched over the full canvas each frame; backgroundRect
     * selects the whole bitmap as the source.
     */
    private Bitmap background;

    private Rect backgroundRect;
    private Rect backgroundDrawRect;

    public RingImageView(Context context) {
        super(context);
        init();
    }

    public RingImageView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public RingImageView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        init();
    }

    private void init() {
        matrix = new Matrix();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(0xff424242);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

        background = BitmapFactory.decodeResource(getResources(), R.drawable.circle_bg);
        backgroundRect = new Rect(0, 0, background.getWidth(), background.getHeight());
        backgroundDrawRect = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The padding band is where the ring background shows, so the circular path is only taken
        // when check() confirms equal, non-zero padding on all sides.
        if (check()) {
            Drawable drawable = getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (checkSourceBitmap(bitmap)) {
                    // The destination covers the entire canvas, including the padding, so the ring
                    // fills the area around the inset circle.
                    backgroundDrawRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
                    // circle() leaves SRC_IN on the shared paint from the previous frame, so it
                    // must be cleared before the background is drawn normally.
                    paint.setXfermode(null);
                    canvas.drawBitmap(background, backgroundRect, backgroundDrawRect, paint);
                    // Both sides use the content width, giving a square: for example, a 200 px
                    // wide canvas with 10 px padding gives a 180×180 crop.
                    int len = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
                    Bitmap temp = transform(bitmap, len, len);
                    Bitmap target = circle(temp);
                    // Bitmap.createBitmap can hand back the source itself when nothing changes, so
                    // only a new copy is recycled and the drawable's own bitmap is left intact.
                    if (temp != bitmap && !temp.isRecycled()) {
                        temp.recycle();
                    }
                    paint.setXfermode(null);
                    canvas.drawBitmap(target, getPaddingLeft(), getPaddingTop(), paint);
                } else {
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Masks a bitmap to a disc by painting an opaque circle, then drawing the source with SRC_IN
     * so that only pixels inside the circle are kept. The circle is centred and has radius
     * width/2, so a non-square source loses whatever lies outside that disc.
     */
    private Bitmap circle(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();

        Bitmap target = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(target);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);// 4个参数名别表示a,r,g,b;
        paint.setXfermode(null);
        canvas.drawCircle((int) (width / 2), (int) (height / 2), (int) (width / 2), paint);
        // The paint keeps SRC_IN after this returns; onDraw resets it before its next draw.
        paint.setXfermode(xfermode);
        canvas.drawBitmap(source, 0, 0, paint);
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
        // Center-crops src to w×h: scale is the larger ratio, so the scaled source covers the
        // target fully. The crop window of w/scale by h/scale source pixels is then centred and
        // scaled. For example, a 400×200 source with w=h=100 gives scale 0.5, a 200×200 window at
        // x=100, y=0, and a 100×100 result.
        int iSrcWidth = src.getWidth();
        int iSrcHeight = src.getHeight();

        float scaleW = w * 1.0f / iSrcWidth;
        float scaleH = h * 1.0f / iSrcHeight;
        float scale = Math.max(scaleW, scaleH);
        matrix.setScale(scale, scale);

        // Because the larger scale is used, the window never exceeds the source on either axis, so
        // this is the centring margin; abs only absorbs float rounding.
        float offsetX = Math.abs(iSrcWidth - w / scale) / 2;
        float offsetY = Math.abs(iSrcHeight - h / scale) / 2;

        float width = w / scale;
        float height = h / scale;

        Bitmap des = Bitmap.createBitmap(src, Math.round(offsetX), Math.round(offsetY), Math.round(width),
                Math.round(height), matrix, true);
        return des;
    }

    /**
     * 四边内边距都相等,并且大于0
     *
     * @return
     */
    private boolean check() {
        // True only when left equals right, top equals bottom, left equals top, and the value is
        // above zero.
        if (getPaddingLeft() == getPaddingRight() && getPaddingTop() == getPaddingBottom()
                && getPaddingLeft() == getPaddingTop() && getPaddingLeft() > 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is passed for both dimensions, so width is measured from the height
        // constraint and the view comes out square by its height.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

}
