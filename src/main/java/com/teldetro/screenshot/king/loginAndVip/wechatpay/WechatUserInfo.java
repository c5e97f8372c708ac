package com.teldetro.screenshot.king.loginAndVip.wechatpay;

/**
 * WeChat's answer to the userinfo request; errcode is set only on failure.
 */
public class WechatUserInfo {
    public String openid;
    public String nickname;
    public String errcode;
}
