/*
 * Builds the OkHttp client that RxHttp is initialised with, using a file-backed cookie jar and
 * 10-second connect, read and write timeouts, and then sets RxHttp's response cache. The cookie
 * file and the cache directory both live under the external cache dir.
 */
package com.teldetro.screenshot.king.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class NetworkInit {
    private static OkHttpClient mOkHttpClient = new OkHttpClient.Builder().build();

    public static void init(Application app) {
        File cookieJarFile = new File(app.getExternalCacheDir(), "RxHttpCookie");

        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieJarFile))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        OkHttpClient okHttpClient = okHttpBuilder.build();

        // 初始化
        RxHttp.init(okHttpClient);

        RxHttp.setDebug(true, true);

        // 100 * 1000 = 100000 is passed as the cache's maximum size.
        long maxSize = 100 * 1000;
        File cacheDir = new File(app.getExternalCacheDir(), "RxHttpCache");
        // Requests use the network and fall back to the cache only when the network fails. The
        // time parameter is left out of cache keys, so requests that differ only in time share one
        // entry.
        RxHttpPlugins
                // 设置缓存目录与最大缓存值
                .setCache(cacheDir, maxSize, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE)
                .setExcludeCacheKeys("time");
    }
}
