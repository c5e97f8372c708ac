// Stand-in for the Pangle (穿山甲) ad SDK, which no registry serves: init succeeds and every load answers with a blank placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TTAdSdk {
    private static boolean initSuccess;

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Init always succeeds here on the next main-thread turn and never calls fail, unlike the real
     * SDK.
     */
    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        main().post(() -> {
            initSuccess = true;
            if (callback != null) callback.success();
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    static FrameLayout blank(Context c) {
        FrameLayout f = new FrameLayout(c);
        f.setBackgroundColor(0xFFEEEEEE);
        TextView t = new TextView(c);
        t.setText("广告");
        t.setTextColor(0xFF999999);
        f.addView(t, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return f;
    }

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }
}
