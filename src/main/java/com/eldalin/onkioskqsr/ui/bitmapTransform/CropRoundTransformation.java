/*
 * Picasso transformation that turns any picture into a circle whose diameter is the shorter side,
 * then releases the source.
 */
package com.eldalin.onkioskqsr.ui.bitmapTransform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of the picture and cuts it to a circle (transparent outside).
 */
public class CropRoundTransformation implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // Example: 300x200 gives a 200x200 circle taken from x 50..250.
        int x = (source.getWidth() - size) / 2;
        // Integer division rounds down: 301x200 gives x = 50, so 50 columns are cut on the left
        // and 51 on the right.
        int y = (source.getHeight() - size) / 2;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifting the shader by (-x, -y) puts source pixel (x, y) at the new bitmap's origin, so
        // the circle samples the centre square.
        matrix.setTranslate(-x, -y);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Under Picasso's Transformation contract, a transform that returns a new bitmap recycles
        // the source, which must not be used afterwards.
        source.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        // Picasso adds this key to its cache key, so it has to differ from the keys of other
        // transformations.
        return "crop_round";
    }
}
