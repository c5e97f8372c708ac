/*
 * Shows one of three bundled HTML documents in a WebView, chosen by the int "type" extra: 0 is the
 * privacy policy, 2 is the purchase notice, and any other value is the user agreement. Callers
 * start it through launch or the companion's start, both of which put that extra. After a page
 * finishes loading, scripts push the company name and app name from string resources, plus the
 * KefuQqLoader.kefuQq value, into the page. Type 2 also gets VIP text. Views are looked up once
 * and kept in a map keyed by id.
 */
package com.teldetro.screenshot.king.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.KefuQqLoader;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

/**
 * 隐私政策
 */
public final class PrivacyActivity extends BaseActivity {
    public static final Companion companion = new Companion();
    /**
     * Map from view id to found View, created lazily and filled by findViewCached.
     */
    private HashMap viewCache;

    public static final class Companion {
        private Companion() {
        }

        public final void start(Context context, int i) {
            // A null context does nothing; otherwise the given int becomes the "type" extra that
            // initView reads.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, PrivacyActivity.class);
            intent.putExtra("type", i);
            context.startActivity(intent);
        }
    }

    public static final void launch(Context context, int i) {
        companion.start(context, i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initView() {
        PrivacyActivity privacyActivity;
        String str;
        // A missing extra defaults to 0, the privacy policy. The value is final because the
        // page-finished callback reads it later.
        final int intExtra = getIntent().getIntExtra("type", 0);
        ((WebView) findViewCached(ViewIds.webView)).getSettings().setJavaScriptEnabled(true);
        ((WebView) findViewCached(ViewIds.webView)).setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                // Runs on every finished load. The three calls assume the loaded page defines
                // setCompany, textModify and setQQ; their results go to callbacks that ignore
                // them.
                super.onPageFinished(webView, str);
                ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView)).evaluateJavascript("setCompany('" + PrivacyActivity.this.getString(R.string.companyname) + "')", CompanyJsCallback.INSTANCE);
                ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView)).evaluateJavascript("textModify('" + PrivacyActivity.this.getString(R.string.app_name) + "')", AppNameJsCallback.INSTANCE);
                ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView)).evaluateJavascript("setQQ('" + KefuQqLoader.kefuQq + "')", QqJsCallback.INSTANCE);
                // Only type 2, the vip.html page, also gets the VIP text and the same QQ value
                // through setqq.
                if (intExtra == 2) {
                    ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView)).evaluateJavascript("setVipContent('图片拼接，图片编辑，图片制作，无广告打扰')", VipJsCallback.INSTANCE);
                    ((WebView) PrivacyActivity.this.findViewCached(ViewIds.webView)).evaluateJavascript("setqq('" + KefuQqLoader.kefuQq + "')", SetQqJsCallback.INSTANCE);
                }
            }
        });
        // Example: type 0 loads privacy_policy.html, 2 loads vip.html, and 1 or any other value
        // loads user_agreement.html, each with its own top-bar title.
        if (intExtra != 0) {
            if (intExtra != 2) {
                ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("用户协议");
                privacyActivity = this;
                str = "file:///android_asset/user_agreement.html";
            } else {
                ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("购买须知");
                privacyActivity = this;
                str = "file:///android_asset/vip.html";
            }
        } else {
            ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("隐私政策");
            privacyActivity = this;
            str = "file:///android_asset/privacy_policy.html";
        }
        ((WebView) privacyActivity.findViewCached(ViewIds.webView)).loadUrl(str);
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PrivacyActivity.this.finish();
            }
        });
    }

    /**
     * Caches each lookup by id. A null result is stored, but it reads back as a miss, so it is
     * looked up again on the next call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
