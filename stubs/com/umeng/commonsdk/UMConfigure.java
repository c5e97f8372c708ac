// Stand-in for Umeng's UMConfigure (analytics SDK), which no registry serves: init only records that it ran.
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static boolean init;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        init = true;
    }
}
