/*
 * Launch screen that gates entry on the privacy dialog: accepting opens LauncherActivity and
 * closes this screen, while declining only closes it.
 */
package com.teldetro.screenshot.king.activity;

import android.content.Intent;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.view.PrivacyDialog;

// 开屏
public class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start_ui;
    }

    @Override
    protected void initView() {
        // A false return from showPrivacy opens LauncherActivity at once; a true return leaves the
        // next step to the listener.
        if (!PrivacyDialog.showPrivacy(StartActivity.this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }

            @Override
            public void onNegtiveClick() {
                finish();
            }
        })) {
            startActivity(new Intent(StartActivity.this, LauncherActivity.class));
            finish();
        }
    }

}
