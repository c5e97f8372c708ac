/*
 * ButterKnife binding for LauncherActivity. The constructor finds the required splash_container
 * view in source and stores it in mSplashContainer. unbind clears that field and the target, so a
 * second unbind call does nothing.
 */
package com.teldetro.screenshot.king.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.teldetro.screenshot.king.R;

public class LauncherActivity_ViewBinding implements Unbinder {
    private LauncherActivity target;

    public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
        this.target = target;
        target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        if (target != null) {
            target.mSplashContainer = null;
            target = null;
        }
    }
}
