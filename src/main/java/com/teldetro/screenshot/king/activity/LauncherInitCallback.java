/*
 * Ad SDK init callback created in LauncherActivity.initAdSdk. On success it loads the splash ad.
 * On failure it sets AdConfig.adDisable, which also makes MainActivity skip its ads, and opens
 * MainActivity.
 */
package com.teldetro.screenshot.king.activity;

import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.teldetro.screenshot.king.entity.AdConfig;

class LauncherInitCallback implements TTAdSdk.InitCallback {
    final LauncherActivity launcher;

    LauncherInitCallback(LauncherActivity launcher) {
        this.launcher = launcher;
    }

    @Override
    public void fail(int code, String msg) {
        Log.i("广告TAG", "初始化失败");
        AdConfig.adDisable = true;
        launcher.jumpToMain();
    }

    @Override
    public void success() {
        Log.i("广告TAG", "初始化成功");
        launcher.loadSplashAd();
    }
}
