/*
 * Shows a consent dialog on first start and stops showing it once the user agrees. showPrivacy
 * reads a boolean from the "privacy" preferences and builds and shows the dialog only while that
 * flag is false. The agree button stores the flag before it dismisses and calls onPositiveClick,
 * so consent is kept even if the listener throws. The disagree button only dismisses and calls
 * onNegtiveClick, so the dialog comes back on the next showPrivacy call. The two link buttons open
 * PrivacyActivity with type 0 or 1 and leave the dialog showing.
 */
package com.teldetro.screenshot.king.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.activity.PrivacyActivity;
import com.teldetro.screenshot.king.util.SpHelper;

/**
 * 首次启动的隐私政策弹窗；同意后记住，不再弹出
 */
public class PrivacyDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Preference file and key that agreeing sets to true; while that value stays true, showPrivacy
     * shows nothing.
     */
    private static final String PREFS = "privacy";
    private static final String KEY_AGREED = "agreed";

    /**
     * Called after dismiss() with no null check, so every caller must pass one.
     */
    private final OnClickBottomListener listener;

    private PrivacyDialog(Activity activity, OnClickBottomListener listener) {
        super(activity, R.style.CustomDialog);
        this.listener = listener;
    }

    /**
     * Returns false, showing nothing, once the user has agreed; else shows the dialog and returns true.
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        if (new SpHelper(activity, PREFS).getBoolean(KEY_AGREED, false)) {
            return false;
        }
        new PrivacyDialog(activity, listener).show();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        // Back presses and outside taps can't close the dialog, so the user has to answer with
        // agree or disagree.
        setCancelable(false);
        findViewById(R.id.privacyLink).setOnClickListener(v -> PrivacyActivity.launch(getContext(), 0));
        findViewById(R.id.agreementLink).setOnClickListener(v -> PrivacyActivity.launch(getContext(), 1));
        findViewById(R.id.agree).setOnClickListener(v -> {
            new SpHelper(getContext(), PREFS).putBoolean(KEY_AGREED, true);
            dismiss();
            listener.onPositiveClick();
        });
        findViewById(R.id.disagree).setOnClickListener(v -> {
            dismiss();
            listener.onNegtiveClick();
        });
    }
}
