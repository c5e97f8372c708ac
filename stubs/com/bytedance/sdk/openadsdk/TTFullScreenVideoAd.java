// Stand-in for the Pangle (穿山甲) ad SDK, which no registry serves: init succeeds and every load answers with a blank placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

public final class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Shows a blank dialog instead of a video and closes after one second; onSkippedVideo and
     * onAdVideoBarClick are never called here.
     */
    public void showFullScreenVideoAd(Activity activity) {
        Dialog dialog = null;
        if (activity != null && !activity.isFinishing()) {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setContentView(TTAdSdk.blank(activity));
            dialog.show();
        }
        Dialog shown = dialog;
        Handler h = TTAdSdk.main();
        h.post(() -> {
            if (listener != null) listener.onAdShow();
        });
        h.postDelayed(() -> {
            if (listener != null) listener.onVideoComplete();
            if (shown != null && shown.isShowing() && !activity.isDestroyed()) shown.dismiss();
            if (listener != null) listener.onAdClose();
        }, 1000);
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
