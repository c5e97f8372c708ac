/*
 * Empty marker event that lets AdBaseActivity.adDialogClose resume after the dialog ad flow.
 */
package com.teldetro.screenshot.king.ads;

public class AdDialogCloseEvent {
    // 插屏广告流程结束事件：本次不展示插屏广告时触发
}
