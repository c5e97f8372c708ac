// Stand-in for the unserved com.yyx.beautifylib image-editing library.
package com.yyx.beautifylib.view.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted (centred, aspect kept) into the view; drags pixelate it along the stroke.
 * Blocks are 1/40 of the shorter side (at least 4 px) filled with their average colour; the brush
 * is 1/20 of the shorter side (at least 10 px) wide. Strokes are kept in bitmap coordinates.
 */
public class MosaicView extends View {
    private final List<Path> strokes = new ArrayList<>();
    private final Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap image;
    private Path current;

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        brush.setStyle(Paint.Style.STROKE);
        brush.setStrokeCap(Paint.Cap.ROUND);
        brush.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;
        strokes.clear();
        int w = bitmap.getWidth(), h = bitmap.getHeight(), block = Math.max(4, Math.min(w, h) / 40);
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += block) {
            for (int left = 0; left < w; left += block) {
                int right = Math.min(w, left + block), bottom = Math.min(h, top + block);
                long a = 0, r = 0, g = 0, b = 0, n = (long) (right - left) * (bottom - top);
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        int c = px[y * w + x];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                    }
                }
                int avg = Color.argb((int) (a / n), (int) (r / n), (int) (g / n), (int) (b / n));
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) px[y * w + x] = avg;
                }
            }
        }
        Bitmap mosaic = Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888);
        brush.setShader(new BitmapShader(mosaic, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        brush.setStrokeWidth(Math.max(10, Math.min(w, h) / 20f));
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) strokes.remove(strokes.size() - 1);
        invalidate();
    }

    public void clear() {
        strokes.clear();
        invalidate();
    }

    public Bitmap getImageBitmap() {
        if (image == null) return null;
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(out));
        return out;
    }

    private Matrix fit() {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return m;
    }

    private void compose(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        for (Path path : strokes) canvas.drawPath(path, brush);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        canvas.save();
        canvas.concat(fit());
        compose(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (image == null || getWidth() == 0 || getHeight() == 0) return false;
        Matrix inverse = new Matrix();
        fit().invert(inverse);
        float[] p = {e.getX(), e.getY()};
        inverse.mapPoints(p);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            current = new Path();
            current.moveTo(p[0], p[1]);
            current.lineTo(p[0], p[1]);
            strokes.add(current);
        } else if (current != null && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            current.lineTo(p[0], p[1]);
        }
        invalidate();
        return true;
    }
}
