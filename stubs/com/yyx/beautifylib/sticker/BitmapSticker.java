// Stand-in for the unserved com.yyx.beautifylib image-editing library.
package com.yyx.beautifylib.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** An image sticker whose longer side is scaled to maxSide. */
public class BitmapSticker extends Sticker {
    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public BitmapSticker(Bitmap bitmap, float centerX, float centerY, float maxSide) {
        super(centerX, centerY);
        this.bitmap = bitmap;
        float scale = maxSide / Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()));
        width = bitmap.getWidth() * scale;
        height = bitmap.getHeight() * scale;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }
}
