/*
 * Receives the setqq script result, sent only for the type 2 page, and ignores it.
 */
package com.teldetro.screenshot.king.activity;

import android.webkit.ValueCallback;

final class SetQqJsCallback implements ValueCallback<String> {
    public static final SetQqJsCallback INSTANCE = new SetQqJsCallback();

    SetQqJsCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
