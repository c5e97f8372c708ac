/*
 * Holds the logged-in User in memory and mirrors it to SharedPreferences as Gson JSON. saveUser
 * and logout change both copies. loadUser reads the stored copy back into memory, so after a
 * restart isLoggedIn stays false until loadUser runs. Every prefs access needs ContextInstaller to
 * have been installed first.
 */
package com.teldetro.screenshot.king.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldetro.screenshot.king.loginAndVip.model.User;

/**
 * 当前登录用户，保存在 SharedPreferences 中
 */
public class UserSession {

    private static final String PREFS = "user_session";
    private static final String KEY_USER = "user";
    private static UserSession instance;

    private User user;

    /**
     * Created on first use. There is one instance for the whole process.
     */
    public static UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return ContextInstaller.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    // The VIP flag comes from the server with the user.
    public boolean isVip() {
        // Any value other than 1, such as 0 or 2, counts as not VIP.
        return user != null && user.getIsVip() == 1;
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        // The field is set before the asynchronous apply, so getUser returns the new user right
        // away.
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    // Restores the user saved by an earlier run.
    public void loadUser() {
        String json = prefs().getString(KEY_USER, null);
        // With nothing stored, user becomes null and the session reads as logged out.
        user = json == null ? null : new Gson().fromJson(json, User.class);
    }

    public void logout() {
        user = null;
        prefs().edit().remove(KEY_USER).apply();
    }
}
