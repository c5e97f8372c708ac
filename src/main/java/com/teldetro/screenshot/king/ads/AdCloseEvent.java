/*
 * Empty marker event that AdManager posts to end a full-screen video ad flow.
 */
package com.teldetro.screenshot.king.ads;

public class AdCloseEvent {
    // 全屏视频广告流程结束事件：广告关闭、加载失败或无需展示广告时触发
}
