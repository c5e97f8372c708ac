// Stand-in for the unserved com.yyx.beautifylib image-editing library.
package com.yyx.beautifylib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.yyx.beautifylib.sticker.BitmapSticker;
import com.yyx.beautifylib.sticker.Sticker;
import com.yyx.beautifylib.sticker.TextSticker;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a picture fitted (centred, aspect kept) into the view. Strokes go to a transparent layer
 * of the picture's size; stickers sit above it. All edits are in bitmap coordinates.
 */
public class BeautifyImageView extends View {
    public interface OnStickerClickListener {
        void onStickerClicked(Sticker sticker);
    }

    public interface OnStickerDeleteListener {
        void onStickerDeleted(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchSlop, deleteRadius;
    private Bitmap image;
    private Canvas strokeCanvas;
    private Bitmap strokes;
    private boolean paint, eraser, drawing, moved, onDelete;
    private float paintWidth, downX, downY, lastX, lastY;
    private Sticker touched;
    private OnStickerClickListener clickListener;
    private OnStickerDeleteListener deleteListener;

    public BeautifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteRadius = 12 * getResources().getDisplayMetrics().density;
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        updatePaintView(Color.RED, 5);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        strokes = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        strokeCanvas = new Canvas(strokes);
        stickers.clear();
        invalidate();
    }

    public void isPaint(boolean paint) {
        this.paint = paint;
    }

    public void updatePaintView(int color, float width) {
        strokePaint.setColor(color);
        paintWidth = width;
        setEraser(eraser);
    }

    /** The eraser clears the stroke layer only, with twice the paint width. */
    public void setEraser(boolean eraser) {
        this.eraser = eraser;
        strokePaint.setXfermode(eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        strokePaint.setStrokeWidth(eraser ? paintWidth * 2 : paintWidth);
    }

    public Bitmap getCurrentBitmap() {
        if (image == null) return null;
        Bitmap out = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(out));
        return out;
    }

    /** Adds an image sticker at the centre, its longer side a third of the picture's shorter side. */
    public void addSticker(int drawableResId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), drawableResId);
        stickers.add(new BitmapSticker(bitmap, image.getWidth() / 2f, image.getHeight() / 2f, shortSide() / 3f));
        invalidate();
    }

    /** Adds a text sticker at the centre; the text size is a tenth of the picture's shorter side. */
    public TextSticker addTextSticker(String text, int color, Typeface typeface) {
        TextSticker sticker = new TextSticker(text, color, typeface, Math.max(12, shortSide() / 10f),
                image.getWidth() / 2f, image.getHeight() / 2f);
        stickers.add(sticker);
        invalidate();
        return sticker;
    }

    public void replaceSticker(Sticker sticker) {
        if (sticker == null) return;
        if (sticker instanceof TextSticker) ((TextSticker) sticker).resizeText();
        invalidate();
    }

    public void setOnStickerClickListener(OnStickerClickListener listener) {
        clickListener = listener;
    }

    public void setOnStickerDeleteListener(OnStickerDeleteListener listener) {
        deleteListener = listener;
    }

    private int shortSide() {
        return Math.min(image.getWidth(), image.getHeight());
    }

    private Matrix fit() {
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        return m;
    }

    private void compose(Canvas canvas) {
        canvas.drawBitmap(image, 0, 0, null);
        canvas.drawBitmap(strokes, 0, 0, null);
        for (Sticker s : stickers) s.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null) return;
        Matrix m = fit();
        float px = 1 / m.mapRadius(1), r = deleteRadius * px;
        canvas.save();
        canvas.concat(m);
        compose(canvas);
        framePaint.setStrokeWidth(px);
        for (Sticker s : stickers) {
            RectF b = s.getBounds();
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setColor(Color.WHITE);
            canvas.drawRect(b, framePaint);
            framePaint.setStyle(Paint.Style.FILL);
            framePaint.setColor(Color.RED);
            canvas.drawCircle(b.left, b.top, r, framePaint);
            framePaint.setColor(Color.WHITE);
            canvas.drawLine(b.left - r / 2, b.top - r / 2, b.left + r / 2, b.top + r / 2, framePaint);
            canvas.drawLine(b.left - r / 2, b.top + r / 2, b.left + r / 2, b.top - r / 2, framePaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (image == null || getWidth() == 0 || getHeight() == 0) return false;
        Matrix m = fit(), inverse = new Matrix();
        m.invert(inverse);
        float[] p = {e.getX(), e.getY()};
        inverse.mapPoints(p);
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            moved = drawing = false;
            touched = null;
            for (int i = stickers.size() - 1; i >= 0 && touched == null; i--) {
                Sticker s = stickers.get(i);
                RectF b = s.getBounds();
                float[] corner = {b.left, b.top};
                m.mapPoints(corner);
                onDelete = Math.hypot(corner[0] - downX, corner[1] - downY) <= deleteRadius;
                if (onDelete || s.contains(p[0], p[1])) touched = s;
            }
            if (touched == null) {
                if (!paint && !eraser) return false;
                drawing = true;
                strokeCanvas.drawPoint(p[0], p[1], strokePaint);
            }
            lastX = p[0];
            lastY = p[1];
        } else if (touched == null && !drawing) {
            return false;
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            moved |= Math.hypot(e.getX() - downX, e.getY() - downY) > touchSlop;
            if (drawing) strokeCanvas.drawLine(lastX, lastY, p[0], p[1], strokePaint);
            else if (moved) touched.offset(p[0] - lastX, p[1] - lastY);
            if (drawing || moved) {
                lastX = p[0];
                lastY = p[1];
            }
            if (action == MotionEvent.ACTION_UP && touched != null && !moved) {
                if (onDelete) {
                    stickers.remove(touched);
                    if (deleteListener != null) deleteListener.onStickerDeleted(touched);
                } else if (clickListener != null) {
                    clickListener.onStickerClicked(touched);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touched = null;
            drawing = false;
        }
        invalidate();
        return true;
    }
}
