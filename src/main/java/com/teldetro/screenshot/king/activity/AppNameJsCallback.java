/*
 * Receives the result of the textModify script call on the privacy pages and ignores it.
 */
package com.teldetro.screenshot.king.activity;

import android.webkit.ValueCallback;

final class AppNameJsCallback implements ValueCallback<String> {
    public static final AppNameJsCallback INSTANCE = new AppNameJsCallback();

    AppNameJsCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
