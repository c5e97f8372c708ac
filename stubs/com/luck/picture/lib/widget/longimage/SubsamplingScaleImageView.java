// Stand-in for the unserved PictureSelector 2.x picker library: a view for long images.
package com.luck.picture.lib.widget.longimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Draws one bitmap fitted to the view (type 1) or filling its width (type 2); a drag scrolls it. */
public class SubsamplingScaleImageView extends View {
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap bitmap;
    private int minimumScaleType = 1;
    private float scrollY, lastY;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setQuickScaleEnabled(boolean enabled) {
    }

    public final void setZoomEnabled(boolean enabled) {
    }

    public final void setDoubleTapZoomDuration(int millis) {
    }

    public final void setMinimumScaleType(int type) {
        minimumScaleType = type;
        invalidate();
    }

    public final void setDoubleTapZoomDpi(int dpi) {
    }

    public final void setImage(ImageSource source, ImageViewState state) {
        bitmap = source.bitmap;
        scrollY = 0;
        invalidate();
    }

    private float scale() {
        float sx = getWidth() / (float) bitmap.getWidth(), sy = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == 2 ? sx : Math.min(sx, sy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && bitmap != null) {
            float max = Math.max(0, bitmap.getHeight() * scale() - getHeight());
            scrollY = Math.max(0, Math.min(max, scrollY + lastY - e.getY()));
            invalidate();
        }
        lastY = e.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = scale();
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, -scrollY);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}
