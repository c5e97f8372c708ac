// Stand-in for the unserved PictureSelector 2.x picker library: a pan/zoom view for long images.
package com.luck.picture.lib.widget.longimage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/** Draws one bitmap at a scale between "fitted" (see setMinimumScaleType) and 2x source pixels. */
public class SubsamplingScaleImageView extends View {
    private static final int SCALE_TYPE_CENTER_CROP = 2;
    private static final long MAX_BITMAP_BYTES = 90L << 20;

    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector pinch;
    private Bitmap bitmap;
    private float scale, cx, cy;
    private boolean zoomEnabled = true, scaledThisGesture;
    private int zoomDuration = 500, minimumScaleType = 1, zoomDpi = 160;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                cx += dx / scale;
                cy += dy / scale;
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                if (e.getActionMasked() == MotionEvent.ACTION_UP && !scaledThisGesture) {
                    animateZoom(scale < doubleTapScale() * 0.95f ? doubleTapScale() : minScale(), e.getX(), e.getY());
                }
                return true;
            }
        });
        pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                scaledThisGesture = true;
                zoomAt(scale * d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                return true;
            }
        });
    }

    public final void setQuickScaleEnabled(boolean enabled) {
        pinch.setQuickScaleEnabled(enabled);
    }

    public final void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public final void setDoubleTapZoomDuration(int millis) {
        zoomDuration = millis;
    }

    /** 1 = whole image fits inside the view, 2 = image covers the view (a long image fills the width). */
    public final void setMinimumScaleType(int type) {
        minimumScaleType = type;
        invalidate();
    }

    /** Double tap zooms to the scale at which the image shows at this density. */
    public final void setDoubleTapZoomDpi(int dpi) {
        zoomDpi = Math.max(1, dpi);
    }

    public final void setImage(ImageSource source, ImageViewState state) {
        Bitmap b = source.bitmap;
        float sample = (float) Math.min(1, Math.sqrt(MAX_BITMAP_BYTES / (double) Math.max(1, b.getByteCount())));
        Matrix m = new Matrix();
        m.setScale(sample, sample);
        if (state != null) {
            m.postRotate(state.orientation);
        }
        bitmap = m.isIdentity() ? b : Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
        scale = state == null ? 0 : state.scale / sample;
        cx = state == null || state.center == null ? bitmap.getWidth() / 2f : state.center.x * sample;
        cy = state == null || state.center == null ? bitmap.getHeight() / 2f : state.center.y * sample;
        invalidate();
    }

    private float minScale() {
        float sx = getWidth() / (float) bitmap.getWidth(), sy = getHeight() / (float) bitmap.getHeight();
        return minimumScaleType == SCALE_TYPE_CENTER_CROP ? Math.max(sx, sy) : Math.min(sx, sy);
    }

    private float maxScale() {
        return Math.max(2f, minScale());
    }

    private float doubleTapScale() {
        float target = getResources().getDisplayMetrics().densityDpi / (float) zoomDpi;
        return Math.max(minScale(), Math.min(maxScale(), target));
    }

    private void zoomAt(float newScale, float fx, float fy) {
        newScale = Math.max(minScale(), Math.min(maxScale(), newScale));
        float ox = fx - getWidth() / 2f, oy = fy - getHeight() / 2f;
        cx += ox / scale - ox / newScale;
        cy += oy / scale - oy / newScale;
        scale = newScale;
        invalidate();
    }

    private void animateZoom(float to, float fx, float fy) {
        ValueAnimator animator = ValueAnimator.ofFloat(scale, to).setDuration(zoomDuration);
        animator.addUpdateListener(a -> zoomAt((float) a.getAnimatedValue(), fx, fy));
        animator.start();
    }

    private static float clampCenter(float c, float size, float visible) {
        return size <= visible ? size / 2 : Math.max(visible / 2, Math.min(size - visible / 2, c));
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return super.onTouchEvent(e);
        }
        clamp();
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scaledThisGesture = false;
        }
        if (zoomEnabled) {
            pinch.onTouchEvent(e);
        }
        if (!pinch.isInProgress()) {
            gestures.onTouchEvent(e);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        clamp();
        matrix.setScale(scale, scale);
        matrix.postTranslate(getWidth() / 2f - cx * scale, getHeight() / 2f - cy * scale);
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    private void clamp() {
        scale = Math.max(minScale(), Math.min(maxScale(), scale));
        cx = clampCenter(cx, bitmap.getWidth(), getWidth() / scale);
        cy = clampCenter(cy, bitmap.getHeight(), getHeight() / scale);
    }
}
