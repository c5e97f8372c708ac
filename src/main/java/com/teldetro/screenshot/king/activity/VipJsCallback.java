/*
 * Receives the result of the setVipContent script call on the purchase-notice page and ignores it.
 */
package com.teldetro.screenshot.king.activity;

import android.webkit.ValueCallback;

final class VipJsCallback implements ValueCallback<String> {
    public static final VipJsCallback INSTANCE = new VipJsCallback();

    VipJsCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
