/*
 * Wraps one named private SharedPreferences file chosen at construction. Every call fetches the
 * preferences from the context again instead of caching them, and each write uses its own new
 * editor.
 */
package com.teldetro.screenshot.king.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    private final Context context;
    private final String prefName;

    public SpHelper(Context context, String prefName) {
        this.context = context;
        this.prefName = prefName;
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }


    // Boolean

    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue when the key is absent. A key stored with another type makes
        // getBoolean throw ClassCastException.
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk asynchronously, but the new value is visible to getBoolean
        // immediately.
        getEditor().putBoolean(key, value).apply();
    }


}
