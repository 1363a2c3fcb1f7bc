/*
 * Picasso transformation that shrinks any bitmap with more than 1024×1024 pixels, keeping its
 * aspect ratio, and returns smaller bitmaps unchanged.
 */
package com.eldalin.onkioskqsr.ui.bitmapTransform;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class ResizeTransform implements Transformation {
    private final static int WIDTH_MAX = 1024;
    private final static int HEIGHT_MAX = 1024;

    @Override
    public Bitmap transform(Bitmap source) {
        float width = source.getWidth();
        float height = source.getHeight();

        // Shrink in steps of about sqrt(2) until the pixel count fits the limit
        float sizeBase = 1f;
        // Example: for 4000×3000 (12M pixels), four steps give a sizeBase of about 3.998, which
        // yields 1000×750.
        while (width / sizeBase * (height / sizeBase) > WIDTH_MAX * HEIGHT_MAX) {
            sizeBase = sizeBase * 1.414F;
        }

        if (sizeBase != 1f) {
            width = width / sizeBase;
            height = height / sizeBase;
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, (int) width, (int) height, true);
            // Picasso expects the input to be recycled when a different bitmap is returned; an
            // unscaled source is returned as it is.
            source.recycle();
            source = scaledBitmap;
        }

        return source;
    }

    @Override
    public String key() {
        return "resize";
    }
}
