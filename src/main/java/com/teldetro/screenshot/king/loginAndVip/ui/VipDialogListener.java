/*
 * Callbacks VipDialog uses when it is dismissed or the user is already a member.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

public interface VipDialogListener {
    public void onDismissed();

    public void onAlreadyVip();
}
