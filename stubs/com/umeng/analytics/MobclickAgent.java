// Stand-in for Umeng's MobclickAgent (analytics SDK), which no registry serves: it only keeps the page mode.
package com.umeng.analytics;

public final class MobclickAgent {
    private static PageMode pageMode;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public enum PageMode { AUTO }
}
