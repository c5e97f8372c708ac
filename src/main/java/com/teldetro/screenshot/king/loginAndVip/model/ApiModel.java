/*
 * Reply body of the account calls. The fields have no setters and are filled when the JSON reply
 * is parsed.
 */
package com.teldetro.screenshot.king.loginAndVip.model;

/**
 * 账号接口的返回：code 200 成功，obj 为用户
 */
public class ApiModel {

    private int code;

    private String msg;

    private User obj;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public User getObj() {
        return obj;
    }
}
