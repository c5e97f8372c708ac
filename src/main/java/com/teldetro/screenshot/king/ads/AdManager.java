/*
 * Process-wide singleton around the SDK's TTAdNative that loads and shows full-screen video,
 * dialog-style full-screen and banner ads. Ads, the VIP dialog and navigation all use the activity
 * field, so callers attach an activity before any show call. Outcomes are reported by posting
 * AdCloseEvent or AdDialogCloseEvent on EventBus, not by return values. A preloaded video waits in
 * fullScreenVideoAd, and a replacement is loaded once a shown video closes. Static flags and
 * counters in AdConfig decide whether ads appear and how often the dialog ad is shown.
 */
package com.teldetro.screenshot.king.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.loginAndVip.ui.RegisterActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipDialog;
import com.teldetro.screenshot.king.loginAndVip.ui.VipDialogListener;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AdManager {
    private TTAdNative adNative;
    /**
     * Host for ads, dialogs and started activities. Each attach call replaces it.
     */
    private Activity activity;
    /**
     * Preloaded video ready to show. Null means none is ready, so showFullScreenVideo loads one
     * and shows it immediately instead.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private AdManager() {
        // TTAdSdkHelper.getManager throws a RuntimeException unless initSdk has already run, so
        // the first getInstance call must come after SDK init.
        this.adNative = TTAdSdkHelper.getManager().createAdNative(App.getContext());
    }

    private void postAdClose() {
        EventBus.getDefault().post(new AdCloseEvent());
    }

    private void postDialogClose() {
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    /**
     * Creates the single instance lazily on first use. The adNative null check retries creating
     * the native loader on every call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        if(instance.adNative == null) {
            instance.adNative = TTAdSdkHelper.getManager().createAdNative(App.getContext());
        }
        return instance;
    }

    private void showFullScreenVideo() {
        // No preloaded ad is available. Loading with showOnLoad true still ends with AdCloseEvent,
        // either on close or on a load error, so the caller is not left waiting.
        if (fullScreenVideoAd == null) {
            loadFullScreenVideo(true);
            return;
        }

        fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                Log.d("广告TAG", "Callback --> FullVideoAd show");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.d("广告TAG", "Callback --> FullVideoAd bar click");
            }

            @Override
            public void onAdClose() {
                Log.d("广告TAG", "Callback --> FullVideoAd close");
                // Cleared before posting, so the used ad cannot be shown twice. A new one is then
                // preloaded for the next request.
                fullScreenVideoAd = null;
                postAdClose();
                loadFullScreenVideo(false);
            }

            @Override
            public void onVideoComplete() {
                Log.d("广告TAG", "Callback --> FullVideoAd complete");
            }

            @Override
            public void onSkippedVideo() {
                Log.d("广告TAG", "Callback --> FullVideoAd skipped");
            }
        });
        fullScreenVideoAd.showFullScreenVideoAd(activity);
    }

    public void showDialogAd() {
        // 广告不可用时直接结束，不弹出
        if(adNative == null || !AdConfig.isShowAd || AdConfig.adDisable){
            postDialogClose();
            return;
        }

        // Only a call that sees the counter at 0 loads an ad. With dialogAdAmount set to 2, the
        // counter goes 0 (show, becomes 1), 1 to 2 (skip), 2 to 3, which equals amount+1 and
        // resets to 0 (skip), and the next call shows again. That means one ad every three calls.
        if (AdConfig.showDialogAdCount == 0) {
            AdConfig.showDialogAdCount++;
            final AdSlot adSlot1 = new AdSlot.Builder()
                    .setCodeId(AdConfig.getDialogCodeId())
                    .setDownloadType(1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();
            // The ad is shown as soon as it loads. A load error posts AdDialogCloseEvent, so the
            // caller still goes on.
            adNative.loadFullScreenVideoAd(adSlot1, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    postDialogClose();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Shown on the activity that is attached when the load completes.
                    ad.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {
                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                }
            });
        } else {
            AdConfig.showDialogAdCount = AdConfig.showDialogAdCount + 1;
            if (AdConfig.showDialogAdCount == AdConfig.dialogAdAmount + 1) {
                AdConfig.showDialogAdCount = 0;
            }

            postDialogClose();
        }
    }

    /**
     * With showOnLoad false, the loaded ad is stored for showFullScreenVideo. With true, it is
     * shown immediately and the flow ends with AdCloseEvent on close or on error.
     */
    public void loadFullScreenVideo(final boolean showOnLoad) {
        final AdSlot adSlot1 = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoCodeId())
                .setDownloadType(1)
                .build();
        adNative.loadFullScreenVideoAd(adSlot1, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only a show request waits for an event. A failed background preload just leaves
                // fullScreenVideoAd null, so the next show loads on demand.
                if (showOnLoad) {
                    //若最初就没广告，也要启动
                    postAdClose();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!showOnLoad) {
                    // Replaces any earlier preloaded ad.
                    fullScreenVideoAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            // This ad was never stored in fullScreenVideoAd, so there is nothing
                            // to clear before preloading the next one.
                            postAdClose();
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    // 链式调用
    public AdManager attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void showBannerAd(ViewGroup container) {
        // Banners have no completion event, so the disabled case simply returns.
        if (!AdConfig.isShowAd || AdConfig.adDisable) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setDownloadType(1)
                .setAdCount(3) //请求广告数量
                .setExpressViewAcceptedSize(600, 90) //期望模板广告view的size,单位dp
                .build();

        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("广告TAG", "showBannerBottom code==" + i + ", message = " + s);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                if (list.get(0) == null) {
                    return;
                }
                // Only the first of the up to three requested ads is used. It rotates every 15 *
                // 1000 = 15000 ms.
                TTNativeExpressAd ad = list.get(0);
                ad.setSlideIntervalTime(15 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdShow(View view, int type) { }

                    @Override
                    public void onAdClicked(View view, int type) { }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The view is added only after a successful render. removeAllViews drops
                        // any banner an earlier call put in the same container.
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int type) { }
                });

                //设置dislike弹窗
                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dislike dialog is set only when the SDK supplies filter words.
                // Picking any word empties the container, which removes the banner.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null
                        && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setListener(word -> container.removeAllViews());
                    ad.setDislikeDialog(dislikeDialog);
                }

                // Triggers onRenderSuccess or onRenderFail in the listener above.
                ad.render();
            }
        });
    }

    public void showAd(boolean isVipAvailable, boolean needRegister) {
        // If isShowAd is false, the inner check cannot pass, so AdCloseEvent is posted. Example:
        // isShowAd true, adDisable true, isVipAvailable true leads to the register or VIP page
        // with no event, so the caller's onAdFinished does not run.
        if (!AdConfig.isShowAd || AdConfig.adDisable) {

            // 检查：当前功能是否仅限 VIP 用户使用
            if (isVipAvailable && AdConfig.isShowAd) {

                // 1. 用户未登录 → 引导去登录页面
                if (!UserSession.getInstance().isLoggedIn()) {
                    RegisterActivity.launch(activity, true);
                }

                // 2. 用户已登录 → 跳转 VIP 页面
                else {
                    Intent intent = new Intent(activity, VipActivity.class);
                    activity.startActivity(intent);
                }

                return;
            }

            // 不符合全屏广告显示条件，直接标记广告流程结束
            postAdClose();
            return;
        }

        // The VIP dialog comes before any ad. An existing VIP ends the flow with AdCloseEvent, and
        // dismissing the dialog leads to the video, either preloaded or loaded now. needRegister
        // is passed on to the dialog.
        VipDialog.showVipDialog(activity, new VipDialogListener() {
            @Override
            public void onAlreadyVip() {
                postAdClose();
            }

            @Override
            public void onDismissed() {
                showFullScreenVideo();
            }
        }, needRegister);
    }
}
