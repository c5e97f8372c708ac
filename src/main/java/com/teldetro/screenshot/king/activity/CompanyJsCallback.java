/*
 * Receives the result of the setCompany script call on the privacy pages and ignores it.
 */
package com.teldetro.screenshot.king.activity;

import android.webkit.ValueCallback;

final class CompanyJsCallback implements ValueCallback<String> {
    public static final CompanyJsCallback INSTANCE = new CompanyJsCallback();

    CompanyJsCallback() {
    }

    @Override
    public final void onReceiveValue(String str) {
    }
}
