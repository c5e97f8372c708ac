/*
 * Fetches the config entry with key CONFIG_KEY from the server and keeps its "qq" value in kefuQq.
 * Callers read kefuQq directly. Before a reply arrives, it holds the empty string.
 */
package com.teldetro.screenshot.king.data;

import com.teldetro.screenshot.king.loginAndVip.model.AdConfigModel;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * 客服QQ，从服务器配置读取
 */
public class KefuQqLoader {

    private static final String CONFIG_KEY = "kefuQQ";

    /**
     * volatile, because the request callback writes it on one thread while other code reads it.
     */
    public static volatile String kefuQq = "";

    // Leaves kefuQq unchanged when the request fails or the config holds no "qq".
    public static void fetchKefuQq() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", CONFIG_KEY)
                .asClass(AdConfigModel.class)
                .subscribe(model -> {
                    Map<String, String> map = model.getObj();
                    if (model.getCode() == 200 && map != null && map.get("qq") != null) {
                        kefuQq = map.get("qq");
                    }
                }, throwable -> {
                });
    }
}
