/*
 * Draws its bitmap drawable centre-cropped to the content area and masked to a circle. On each
 * onDraw it scales and crops the source in transform, paints the result through an SRC_IN mask
 * onto a fresh bitmap in createCircleImage, draws that at the padding offset and recycles both
 * temporary bitmaps. A drawable that is not a BitmapDrawable, or a bitmap with zero width or
 * height, leaves the content area empty, because super.onDraw is never called.
 */
package com.eldalin.onkioskqsr.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

    /**
     * The SRC_IN mode and the reused matrix and paint are created once in init and shared by every
     * draw.
     */
    private Xfermode xfermode;
    private Matrix tempMatrix;

    private Paint tempPaint;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
        tempMatrix = new Matrix();

        tempPaint = new Paint();
        tempPaint.setAntiAlias(true);
        // The colour only needs to be opaque: under SRC_IN the bitmap replaces it and keeps the
        // circle's alpha.
        tempPaint.setColor(0xff424242);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = this.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            try {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                Bitmap sourceBitmap = bitmapDrawable.getBitmap();
                if (checkSourceBitmap(sourceBitmap)) {

                    // The target size is the canvas size minus the padding on each side.
                    Bitmap scaledBitmap = transform(sourceBitmap, canvas.getWidth() - getPaddingLeft() - getPaddingRight(), canvas.getHeight() - getPaddingTop() - getPaddingBottom());

                    Bitmap bitmap = createCircleImage(scaledBitmap);

                    // createBitmap may hand back the drawable's own bitmap, which must not be recycled
                    if (scaledBitmap != sourceBitmap && !scaledBitmap.isRecycled()) {
                        scaledBitmap.recycle();
                    }

                    canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);

                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (OutOfMemoryError e) {
                System.gc();
            }
        }
    }

    /**
     * 图片是否有效
     *
     * @param source 源图片
     * @return boolean 是否有效
     */
    private boolean checkSourceBitmap(Bitmap source) {
        // Zero sizes are rejected here because transform divides by the source width and height.
        return null != source && source.getWidth() != 0 && source.getHeight() != 0;
    }

    /**
     * 图片转换
     *
     * @param source    源图片
     * @param newWidth  输出图片宽度
     * @param newHeight 输出图片高度
     * @return Bitmap 新的图片
     */
    private Bitmap transform(Bitmap source, int newWidth, int newHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        float xScale = (newWidth * 1.0f) / sourceWidth;
        float yScale = (newHeight * 1.0f) / sourceHeight;
        // Taking the larger factor makes the image cover the target: a 200 x 100 source drawn into
        // 100 x 100 gives factors 0.5 and 1.0, so scale is 1.0.
        float scale = Math.max(xScale, yScale);

        tempMatrix.setScale(scale, scale);

        // The crop is sized in source pixels and centred: in that example it is 100 x 100 from dx
        // = (200 - 100) / 2 = 50, dy = 0, and the matrix then scales it to the target size.
        float dx = Math.abs(sourceWidth - newWidth / scale) / 2;
        float dy = Math.abs(sourceHeight - newHeight / scale) / 2;
        float cropWidth = newWidth / scale;
        float cropHeight = newHeight / scale;

        return Bitmap.createBitmap(source, Math.round(dx), Math.round(dy),
                Math.round(cropWidth), Math.round(cropHeight), tempMatrix, true);
    }

    /**
     * 创建圆形图片
     *
     * @param source 源图片
     * @return Bitmap 圆形图片
     */
    private Bitmap createCircleImage(Bitmap source) {

        int size = source.getWidth();
        int height = source.getHeight();

        // 初始化目标图片
        Bitmap target = Bitmap.createBitmap(size, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);

        tempPaint.setXfermode(null);
        // The circle's diameter is the shorter side and it is centred; it is drawn without a
        // transfer mode so it becomes the opaque mask.
        canvas.drawCircle(size / 2, height / 2, Math.min(size, height) / 2, tempPaint);

        tempPaint.setXfermode(xfermode);
        // SRC_IN keeps bitmap pixels only inside the circle, leaving the corners transparent.
        canvas.drawBitmap(source, 0, 0, tempPaint);

        return target;
    }
}
