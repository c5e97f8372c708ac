/*
 * Application class that stores itself in a static field, runs ContextInstaller.install in
 * attachBaseContext, and in onCreate turns on logging and initializes the swipe-back manager,
 * NetworkInit and LitePal before any activity starts. getSaveFolderPath gives the picture folder
 * named after the app.
 */
package com.teldetro.screenshot.king;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import com.teldetro.screenshot.king.util.NetworkInit;
import com.teldetro.screenshot.king.util.PathUtils;
import com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager;

import org.litepal.LitePal;

import com.teldetro.screenshot.king.data.ContextInstaller;
import support.log.debug.LogSwitch;

/**
 * App 应用类
 */
public class App extends Application {

    private static App instance;

    /**
     * Returns null until onCreate has set the field, so code that runs during attachBaseContext
     * cannot rely on it.
     */
    public static App getContext() {
        return instance;
    }

    /**
     * Example: with app_name "X" the result is the absolute path of the public Pictures directory
     * plus "/X". PathUtils.createDirectory runs on every call, so callers need not create the
     * folder themselves.
     */
    public String getSaveFolderPath(){
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/" + getText(R.string.app_name);
        PathUtils.createDirectory(path);
        return path;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so ContextInstaller gets the application before the static
        // instance field is set.
        ContextInstaller.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        new Handler(instance.getMainLooper());
        LogSwitch.setEnabled(true);
        QMUISwipeBackActivityManager.init(this);
        NetworkInit.init(this);
        LitePal.initialize(this);
    }
}
