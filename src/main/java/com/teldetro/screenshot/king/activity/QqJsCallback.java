/*
 * Receives the setQQ script result after each privacy page load and ignores it.
 */
package com.teldetro.screenshot.king.activity;

import android.webkit.ValueCallback;

final class QqJsCallback implements ValueCallback<String> {
    public static final QqJsCallback INSTANCE = new QqJsCallback();

    QqJsCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
