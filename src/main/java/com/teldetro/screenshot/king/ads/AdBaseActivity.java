/*
 * Base activity that gives subclasses gated access to a full-screen video ad, a dialog-style ad
 * and a banner, all through the shared AdManager singleton. Each show method first attaches this
 * activity to the manager, because the manager hosts ads on whichever activity was attached last.
 * Results come back through EventBus: AdCloseEvent reaches only the activity whose class name is
 * stored in lastAdActivity, and AdDialogCloseEvent reaches only activities with dialogPending set.
 * When AdConfig.adDisable is true, the methods skip the manager and call the hooks directly, with
 * login and VIP checks first for video.
 */
package com.teldetro.screenshot.king.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.loginAndVip.ui.RegisterActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdBaseActivity extends BaseActivity {
    /**
     * Class name of the activity that last asked for a video ad, shared by all instances so
     * adClose can tell who the broadcast AdCloseEvent belongs to.
     */
    public static String lastAdActivity;

    // ===== 子类按需重写 =====
    protected void onAdFinished() {
    }

    /**
     * Runs when an AdDialogCloseEvent arrives while dialogPending is true, or directly from
     * showDialog when ads are disabled.
     */
    protected void onDialogFinished() {
    }
    // ========================

    protected boolean dialogPending = false;

    protected void showDialog() {
        if (AdConfig.adDisable) {
            onDialogFinished();
            return;
        }

        // Set before calling the manager, because showDialogAd can post AdDialogCloseEvent
        // synchronously, for example on its skip branch. With MAIN thread mode on the main thread,
        // adDialogClose then runs before showDialogAd returns.
        dialogPending = true;
        AdManager adManager = AdManager.getInstance();
        adManager.attach(this);
        adManager.showDialogAd();
    }

    // ===================== 全屏视频广告 ======================

    /**
     * 显示全屏视频广告
     *
     * @param isVipAvailable true =只有VIP才能使用，false =普通用户也能使用
     * @param needRegister   true =需要先登录才能看广告，false =无需登录
     */
    protected void showVideoAd(boolean isVipAvailable, boolean needRegister) {
        // With ads disabled, needRegister gates the feature. A user who is not logged in goes to
        // the register screen, and a logged-in non-VIP user goes to the VIP screen. In both cases
        // onAdFinished is not called.
        if (AdConfig.adDisable) {
            if (needRegister) {

                if (!UserSession.getInstance().isLoggedIn()) {
                    // 未登录，直接跳转登录页面
                    RegisterActivity.launch(this, true);
                    return;
                }

                // 已登录：判断是否是VIP
                boolean isVip = UserSession.getInstance().isVip();

                if (!isVip) {
                    // 已登录但不是VIP → 跳转VIP页面
                    Intent intent = new Intent(this, VipActivity.class);
                    startActivity(intent);
                    return;
                }

                // 已登录 & 是VIP → 直接放行，不显示广告
            }

            // ============ 关键逻辑 ============
            // Case 1：不需要登录 → 直接执行目标功能
            // Case 2：需要登录 → 已登录且是VIP才到达这里
            onAdFinished();
            return;
        }

        // Recorded before showAd, because showAd can post AdCloseEvent synchronously, for example
        // when isShowAd is false, and adClose compares against this name.
        lastAdActivity = this.getClass().getName();
        AdManager adManager = AdManager.getInstance();
        adManager.attach(this);
        adManager.showAd(isVipAvailable, needRegister);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event) {
        // The match is by class name, and the field is cleared on the first match. If two live
        // instances of one class both receive the event, only the first one delivered runs
        // onAdFinished.
        if (this.getClass().getName().equals(lastAdActivity)) {
            lastAdActivity = null;
            onAdFinished();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event) {
        if (dialogPending) {
            dialogPending = false;
            onDialogFinished();
        }
    }

    // =============== EventBus 注册 ================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach the activity for its whole
        // lifetime, including while it is in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 预加载全屏视频广告
    protected void initAd() {
        if (AdConfig.adDisable) {
            return;
        }
        // Preloads with showOnLoad false, so the ad is stored in the manager and shown later by
        // showFullScreenVideo rather than right away.
        AdManager.getInstance().attach(this).loadFullScreenVideo(false);
    }

    /**
     * Loads a banner into container. Nothing happens when ads are disabled, and no completion hook
     * fires.
     */
    protected void showBannerAd(ViewGroup container) {
        if (AdConfig.adDisable) {
            return;
        }

        AdManager adManager = AdManager.getInstance();
        adManager.attach(this);
        adManager.showBannerAd(container);
    }
}
