// Stand-in for the Pangle (穿山甲) ad SDK, which no registry serves: init succeeds and every load answers with a blank placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.view.View;

public final class TTSplashAd {
    private final Handler handler = TTAdSdk.main();
    private final View view;
    private AdInteractionListener listener;
    private boolean started;

    TTSplashAd(Context context) {
        view = TTAdSdk.blank(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        if (view.isAttachedToWindow()) start();
    }

    public int getInteractionType() {
        return 0;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    /**
     * onAdTimeOver fires 3 seconds after onAdShow; onAdClicked and onAdSkip are never called here,
     * unlike the real SDK.
     */
    private void start() {
        if (started || listener == null) return;
        started = true;
        handler.post(() -> {
            listener.onAdShow(view, 0);
            handler.postDelayed(() -> listener.onAdTimeOver(), 3000);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
