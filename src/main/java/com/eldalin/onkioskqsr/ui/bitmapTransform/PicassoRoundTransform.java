/*
 * Picasso transformation that copies the picture at full size with rounded corners, then recycles
 * the source.
 */
package com.eldalin.onkioskqsr.ui.bitmapTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Keeps the whole picture and rounds its corners (radius: 1/10 of the shorter side).
 */
public class PicassoRoundTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // Example: a 400x300 picture gets a corner radius of 300 / 10 = 30 px.
        float radius = Math.min(width, height) / 10f;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Output and source have the same size, so the shader needs no offset and CLAMP never
        // stretches edge pixels.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);

        // Returning a new bitmap means the source is recycled here and must not be used
        // afterwards.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Part of Picasso's cache key; it must differ from the key of CropRoundTransformation.
        return "round";
    }
}
