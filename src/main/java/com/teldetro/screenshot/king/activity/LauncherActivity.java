/*
 * Splash screen that decides whether ads run and then opens MainActivity. initView resets the ad
 * counters, starts the kefuQq fetch and the user load, then requests the ad config. fetchAdConfig
 * sets AdConfig.adDisable from the server reply, retrying on errors, and scheduleJump waits one
 * second before calling initAdSdk. With ads on, Umeng is set up, the ad SDK is initialized if
 * needed, and loadSplashAd shows a splash ad in the container. Load errors, timeouts, skips and
 * the end of the countdown call jumpToMain, which finishes this activity.
 */
package com.teldetro.screenshot.king.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ads.TTAdSdkHelper;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.KefuQqLoader;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class LauncherActivity extends BaseActivity {

    private TTAdNative adNative;

    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Reached from several callbacks. finish() is overridden below, so leaving this screen plays
     * no exit animation.
     */
    void jumpToMain() {
        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Starts at 1 and is raised once per failed config request; onError uses it to cap retries.
     */
    private int retryCount = 1;

    private void fetchAdConfig() {
        // Sends the ad app id as the config key. The reply's obj map is then looked up by this
        // build's channel string.
        RxHttpFormParam request = RxHttp.postForm("api/queryConfigByKey");
        request.add("key", AdConfig.getAdAppId());
        ((ObservableLife)request.asClass(AdConfigModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AdConfigModel model) {
                // A reply with any other code, or without an obj map, leaves adDisable unchanged
                // but still continues to scheduleJump.
                if (model.getCode() == 200) {
                    Map<String, String> map = model.getObj();
                    if (map != null) {
                        String channelValue = map.get(LauncherActivity.this.getString(R.string.channel));
                        // Example: if the channel's entry is "1.7" in any letter case, ads are
                        // disabled. Any other value, or no entry (null), sets adDisable to false.
                        AdConfig.adDisable = "1.7".equalsIgnoreCase(channelValue);
                    }
                }
                LauncherActivity.this.scheduleJump();
            }

            @Override
            public void onError(Throwable t) {
                // Trace: the first failure sees 1, raises it to 2 and retries. The second sees 2,
                // raises it to 3 and retries. The third sees 3 > 2 and moves on, so at most three
                // requests are sent.
                if (LauncherActivity.this.retryCount > 2) {
                    LauncherActivity.this.scheduleJump();
                } else {
                    ++LauncherActivity.this.retryCount;
                    LauncherActivity.this.fetchAdConfig();
                }
            }
        });
    }

    private void scheduleJump() {
        // A Handler built without a Looper uses the calling thread's looper. Here that is the main
        // thread from the RxLife callbacks, so initAdSdk runs there one second later.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            initAdSdk();
        }, 1000);
    }

    private void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }
    private void initAdSdk() {
        // Umeng is only initialized on the path where ads are enabled; when adDisable is true this
        // activity goes straight to MainActivity.
        if (!AdConfig.adDisable) {
            initUmeng();

            Log.i("广告TAG", "开始初始化");
            // If the SDK is already initialized, the splash loads at once. Otherwise
            // LauncherInitCallback loads it on success, or disables ads and jumps on failure.
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();
            } else {
                TTAdSdkHelper.initSdk(new LauncherInitCallback(this));
            }

        } else {
            jumpToMain();
        }

    }


    void loadSplashAd() {
        adNative = TTAdSdkHelper.getManager().createAdNative(this);
        // Asks for a 1080x1920 splash for the code id from AdConfig. The 3000 passed to
        // loadSplashAd is the timeout in milliseconds, after which onTimeout jumps to main.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId())
                .setImageAcceptedSize(1080, 1920).setDownloadType(1)
                .build();

        adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(LauncherActivity.class.getSimpleName(), String.valueOf(message));
                jumpToMain();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                Log.d(LauncherActivity.class.getSimpleName(), "开屏广告请求成功");
                // When the SDK hands back no ad, this returns without navigating or attaching any
                // listener.
                if (ad == null) {
                    return;
                }
                //获取SplashView
                View view = ad.getSplashView();
                // The ad view is attached only while the container is bound and the activity is
                // not finishing. Otherwise the app moves straight to MainActivity, yet the
                // interaction listener below is still set on the ad.
                if (view != null && mSplashContainer != null && !isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                    mSplashContainer.setVisibility(View.VISIBLE);
                    // initAdSdk only reaches loadSplashAd while adDisable is false, so this branch
                    // runs only if the flag changed in between. It makes both the container and
                    // the ad view ignore clicks.
                    if (AdConfig.adDisable) {
                        mSplashContainer.setClickable(false);
                        mSplashContainer.setEnabled(false);
                        view.setClickable(false);
                        view.setEnabled(false);
                    }
                } else {
                    jumpToMain();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.d(LauncherActivity.class.getSimpleName(), "onAdClicked");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.d(LauncherActivity.class.getSimpleName(), "onAdShow");
                    }

                    // Skipping and the countdown ending are the normal exits from a shown splash;
                    // both go to MainActivity.
                    @Override
                    public void onAdSkip() {
                        Log.d(LauncherActivity.class.getSimpleName(), "onAdSkip");
                        jumpToMain();
                    }

                    @Override
                    public void onAdTimeOver() {
                        Log.d(LauncherActivity.class.getSimpleName(), "onAdTimeOver");
                        jumpToMain();
                    }
                });
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {

                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            if (!hasShow) {
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            /**
             * 超时处理
             */
            @Override
            public void onTimeout() {
                jumpToMain();
            }
        }, 3000);
    }


    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations replace the default transition; MainActivity sets its own
        // fade in its initView.
        overridePendingTransition(0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content view is added, so both window
        // changes are made ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        // When the launch only brings an existing task to the front, this extra splash closes at
        // once instead of repeating the config and ad flow.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets the static ad counters each time the launcher flow runs, before any ad request.
        AdConfig.showVideoCount = 0;
        AdConfig.showDialogAdCount = 0;
        KefuQqLoader.fetchKefuQq();
        UserSession.getInstance().loadUser();
        fetchAdConfig();
    }

    @Override
    protected void onDestroy() {
        // Detaches the splash ad's view from the container before the activity is torn down.
        if (mSplashContainer != null) {
            //用代码去除SplashView
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
