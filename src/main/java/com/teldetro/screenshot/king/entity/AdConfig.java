/*
 * Holds ad settings as mutable statics: on/off switches, counters and thresholds, plus fixed ids
 * read through static getters. Nothing in this class reads or compares the flags, counters or
 * thresholds, so callers decide what they mean.
 */
package com.teldetro.screenshot.king.entity;

public class AdConfig {
    //广告开关, true:显示广告
    public static boolean isShowAd = true;
    //禁用广告,忽略广告开关
    public static boolean adDisable = false;
    //奖励视频次数
    public static int rewardAmount = 10;
    //弹窗达到多少次后显示广告
    public static int dialogAdAmount = 8;

    /**
     * Both counters start at 0, and nothing in this class increments or resets them, so callers
     * own this state.
     */
    public static int showDialogAdCount = 0; //显示弹窗的次数
    public static int showVideoCount = 0; //显示视频的次数

    private static final String AD_APP_ID = "YOUR_AD_APP_ID";

    private static final String SplashCodeId = "YOUR_SPLASH_CODE_ID";
    private static final String DialogCodeId = "YOUR_DIALOG_CODE_ID";
    private static final String BannerCodeId = "YOUR_BANNER_CODE_ID";
    private static final String VideoCodeId = "YOUR_VIDEO_CODE_ID";

    public static final String AD_LOG_TAG = "广告TAG";

    public static String getAdAppId() {
        return AD_APP_ID;
    }

    public static String getSplashCodeId() {
        return SplashCodeId;
    }

    public static String getDialogCodeId() {
        return DialogCodeId;
    }

    public static String getBannerCodeId() {
        return BannerCodeId;
    }

    public static String getVideoCodeId() {
        return VideoCodeId;
    }
}
