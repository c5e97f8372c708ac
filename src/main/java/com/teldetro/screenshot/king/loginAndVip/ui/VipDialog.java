/*
 * Modal prompt shown to non-members that offers buying membership or an alternative the listener
 * handles, and it never cancels on back press or outside touch. showVipDialog skips the dialog and
 * calls onAlreadyVip for members. Each button closes the dialog. The alternative button, and the
 * close button when the alternative is visible, also call onDismissed.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.data.UserSession;

public class VipDialog extends Dialog {

    public VipDialogListener listener;
    /**
     * When true, the alternative button is hidden and closing does not notify the listener.
     */
    private final boolean hideAd;
    private ImageView buyButton;
    private ImageView showAdButton;
    private ImageView closeButton;


    private void bindListeners() {
        showAdButton.setOnClickListener(this::onShowAdClick);
        buyButton.setOnClickListener(this::onBuyClick);
        closeButton.setOnClickListener(this::onCloseClick);
    }

    private void bindViews() {
        buyButton = findViewById(R.id.buy);
        showAdButton = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);
        if (hideAd) {
            showAdButton.setVisibility(View.GONE);
        } else {
            showAdButton.setVisibility(View.VISIBLE);
        }
    }

    private void onShowAdClick(View view) {
        if (listener != null) {
            listener.onDismissed();
        }
        dismiss();
    }

    /**
     * Goes to the purchase screen when logged in and to registration otherwise; the listener is
     * not notified on this path.
     */
    private void onBuyClick(View view) {
        if (UserSession.getInstance().isLoggedIn()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            RegisterActivity.launch(getContext(), true);
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        if (!hideAd) {
            if (listener != null) {
                listener.onDismissed();
            }
        }
        dismiss();
    }

    public VipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    public static void showVipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        if (UserSession.getInstance().isVip()) {
            listener.onAlreadyVip();
        } else {
            VipDialog dialog = new VipDialog(context, listener, hideAd);
            dialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindListeners();
    }


    @Override
    public void show() {
        super.show();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
    }
}
