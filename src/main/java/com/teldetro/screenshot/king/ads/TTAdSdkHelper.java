/*
 * Static one-time initializer and accessor for the ad SDK. initSdk must run before getManager,
 * which throws otherwise, and AdManager's constructor depends on that. The initialized flag is set
 * right after TTAdSdk.init is called, not in its callback, so getManager succeeds even before the
 * SDK reports that startup has finished.
 */
package com.teldetro.screenshot.king.ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.entity.AdConfig;

public class TTAdSdkHelper {

    private static boolean initialized = false;

    private static TTAdConfig buildConfig() {
        // The app id comes from AdConfig. Debug logging and multi-process support are turned off.
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAdAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void init(TTAdSdk.InitCallback callback) {
        // Repeat calls do nothing, and the callback passed to a repeat call is never used.
        if (!initialized) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            initialized = true;
        }
    }

    public static TTAdManager getManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initSdk(TTAdSdk.InitCallback callback) {
        TTAdSdkHelper.init(callback);
    }
}
