package com.teldetro.screenshot.king.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

final class DismissListener implements c.b {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void a(b dialog, int i) {
        dialog.dismiss();
    }
}
