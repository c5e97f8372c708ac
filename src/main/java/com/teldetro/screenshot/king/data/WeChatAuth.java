/*
 * Wraps the WeChat SDK for one login at a time. init creates the single instance and registers the
 * app id. login sends an auth request and keeps the callback. WXEntryActivity passes intents
 * through handleIntent, and then onResp hands the result to that callback once. init must run
 * before getInstance returns anything but null.
 */
package com.teldetro.screenshot.king.data;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录：发起授权，并把 WXEntryActivity 收到的结果交给回调
 */
public class WeChatAuth {

    public interface AuthCallback {
        void onSuccess(String code);

        void onCancel();

        void onFailure();
    }

    private static WeChatAuth instance;
    private final IWXAPI api;
    private AuthCallback callback;

    private WeChatAuth(Context context, String appId) {
        // Uses the application context, so the long-lived singleton does not keep an activity
        // alive.
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        // Later calls are ignored, even with a different app id.
        if (instance == null) {
            instance = new WeChatAuth(context, appId);
        }
    }

    public static WeChatAuth getInstance() {
        return instance;
    }

    // Fails at once when WeChat is not installed or the request can't be sent.
    public void login(AuthCallback callback) {
        // The callback is stored before the request is sent, because the answer comes back later
        // through onResp. A second login before that answer replaces the first callback.
        this.callback = callback;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            // Cleared before onFailure, so a stray onResp afterwards finds no callback and does
            // nothing.
            this.callback = null;
            callback.onFailure();
        }
    }

    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    // Called by WXEntryActivity with WeChat's answer; each request is answered once.
    public void onResp(BaseResp resp) {
        AuthCallback cb = callback;
        // The field is cleared before dispatch, so a duplicate answer finds null and is dropped.
        callback = null;
        if (cb == null) {
            return;
        }
        // An ERR_OK response that is not a SendAuth.Resp is reported as a failure.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
            cb.onSuccess(((SendAuth.Resp) resp).code);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            cb.onCancel();
        } else {
            cb.onFailure();
        }
    }
}
