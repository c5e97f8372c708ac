// Stand-in for the Pangle (穿山甲) ad SDK, which no registry serves: init succeeds and every load answers with a blank placeholder ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Arrays;

public final class TTNativeExpressAd {
    private final Context context;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private View view;

    TTNativeExpressAd(Context context, float width, float height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public void setSlideIntervalTime(int intervalMs) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"),
                new FilterWord("内容质量差", new FilterWord("内容重复"), new FilterWord("内容低俗")),
                new FilterWord("看过了")));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    /**
     * Always succeeds here with a grey placeholder; onRenderFail, onAdShow and onAdClicked are
     * never called, unlike the real SDK, which renders a fetched ad.
     */
    public void render() {
        TTAdSdk.main().post(() -> {
            if (view == null) view = banner();
            if (listener != null) listener.onRenderSuccess(view, width, height);
        });
    }

    private View banner() {
        FrameLayout f = TTAdSdk.blank(context);
        int h = height > 0 ? Math.round(height * context.getResources().getDisplayMetrics().density) : ViewGroup.LayoutParams.WRAP_CONTENT;
        f.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
        TextView close = new TextView(context);
        close.setText("×");
        close.setPadding(16, 0, 16, 0);
        close.setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
        f.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return f;
    }

    public interface ExpressAdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);
    }
}
