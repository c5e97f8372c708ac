package com.teldetro.screenshot.king.data;

import android.content.Context;

/**
 * Holds the application context for the data classes, from attachBaseContext on.
 */
public class ContextInstaller {

    private static Context context;

    public static void install(Context app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }
}
