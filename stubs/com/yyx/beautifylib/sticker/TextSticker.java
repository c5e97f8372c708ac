// Stand-in for the unserved com.yyx.beautifylib image-editing library.
package com.yyx.beautifylib.sticker;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/** Text (one or more lines) with a padding of a quarter of the text size around it. */
public class TextSticker extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text;

    public TextSticker(String text, int color, Typeface typeface, float textSize, float centerX, float centerY) {
        super(centerX, centerY);
        paint.setTextSize(textSize);
        setText(text);
        setTextColor(color);
        setTypeface(typeface);
        resizeText();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void resizeText() {
        float w = 0;
        String[] lines = text.split("\n", -1);
        for (String line : lines) w = Math.max(w, paint.measureText(line));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float pad = paint.getTextSize() / 4;
        width = w + 2 * pad;
        height = lines.length * (fm.descent - fm.ascent) + 2 * pad;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF b = getBounds();
        Paint.FontMetrics fm = paint.getFontMetrics();
        float pad = paint.getTextSize() / 4, y = b.top + pad - fm.ascent;
        for (String line : text.split("\n", -1)) {
            canvas.drawText(line, b.left + pad, y, paint);
            y += fm.descent - fm.ascent;
        }
    }
}
