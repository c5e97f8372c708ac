/*
 * Receives the WeChat SDK's callback intents, both on first start and when the running activity is
 * reused. It passes each intent to the WeChatAuth singleton with this activity as the event
 * handler, and onResp sends any response to that same singleton. The activity finishes after every
 * intent, so it never stays on screen.
 */
package com.teldetro.screenshot.king.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teldetro.screenshot.king.data.WeChatAuth;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's callback entry: the SDK opens <package>.wxapi.WXEntryActivity with the login answer.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
    }

    /**
     * If no WeChatAuth instance exists, the intent is dropped but the activity still finishes.
     */
    private void handle(Intent intent) {
        if (WeChatAuth.getInstance() != null) {
            WeChatAuth.getInstance().handleIntent(intent, this);
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (WeChatAuth.getInstance() != null) {
            WeChatAuth.getInstance().onResp(resp);
        }
    }
}
