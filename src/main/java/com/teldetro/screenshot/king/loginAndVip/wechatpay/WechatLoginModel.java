package com.teldetro.screenshot.king.loginAndVip.wechatpay;

/**
 * WeChat's answer to the access_token request.
 */
public class WechatLoginModel {
    public String access_token;
    public String openid;
}
