/*
 * Dialog for entering sticker text. Callers set the font, colour and listener before show. On
 * confirm, it closes and passes the trimmed text to the listener. The font and colour are applied
 * in show, after onCreate has set the layout.
 */
package com.teldetro.screenshot.king.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.EditText;

import com.teldetro.screenshot.king.R;

/**
 * 输入文字的弹窗；确定时把文字交给监听器
 */
public class PictureEditWrittenDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick(String text);
    }

    private OnClickBottomListener listener;
    private Typeface typeface;
    /**
     * Defaults to 0, which is fully transparent, until setContentColor is called.
     */
    private int color;

    public PictureEditWrittenDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    public void setOnClickBottomListener(OnClickBottomListener listener) {
        this.listener = listener;
    }

    public void setContentTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setContentColor(int color) {
        this.color = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_picture_edit_written);
        EditText editText = findViewById(R.id.et_written);
        findViewById(R.id.btn_written_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_written_sure).setOnClickListener(v -> {
            // The dialog closes before the listener runs, and an empty entry is still passed on as
            // "". Input "  hi " arrives as "hi".
            dismiss();
            if (listener != null) {
                listener.onPositiveClick(editText.getText().toString().trim());
            }
        });
    }

    // The input shows the font and colour that the sticker will get.
    @Override
    public void show() {
        super.show();
        // Looked up after super.show, because onCreate runs during the first show and only then do
        // the views exist.
        EditText editText = findViewById(R.id.et_written);
        editText.setTypeface(typeface);
        editText.setTextColor(color);
    }
}
