// Stand-in for the unserved com.yyx.beautifylib image-editing library.
package com.yyx.beautifylib.sticker;

import android.graphics.Canvas;
import android.graphics.RectF;

/** A movable item drawn over the picture; centre and size are in bitmap coordinates. */
public abstract class Sticker {
    protected float centerX, centerY, width, height;

    protected Sticker(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public void offset(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    public RectF getBounds() {
        return new RectF(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    public abstract void draw(Canvas canvas);
}
