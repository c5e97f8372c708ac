/*
 * Base screen for the app's pages. onCreate calls getLayoutId for the content view, binds the
 * views with ButterKnife, and only then calls initView, so subclasses can use bound views in
 * initView. It also offers a single result launcher, a loading dialog that is held one at a time,
 * a self-closing error tip, and a toast shown under the top bar.
 */
package com.teldetro.screenshot.king.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;

/**
 * 所有页面的基类：设置布局、绑定视图、加载框与提示
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set at the start of onCreate, so it is null before then.
     */
    protected Context context;

    private QMUITipDialog loadingDialog;

    /**
     * Only one callback is kept. A second startForResult before the first result arrives replaces
     * it, and the first caller is never told.
     */
    private ActivityResultCallback<ActivityResult> resultCallback;

    // Registered once while the screen is created; startForResult only launches it.
    private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                if (resultCallback != null) {
                    resultCallback.onActivityResult(result);
                }
            });

    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * True lets the content run under a translucent status bar.
     */
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Translucency is set before setContentView, so the first layout already runs under the
        // status bar.
        if (isFullScreen()) {
            QMUIStatusBarHelper.translucent(this);
        }
        setContentView(getLayoutId());
        // Binding comes after setContentView because the views must exist first, and before
        // initView so initView sees them.
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkPermissionOnResume();
    }

    /**
     * Hook run on every resume. It does nothing unless a subclass overrides it.
     */
    protected void checkPermissionOnResume() {
    }

    protected void startForResult(Intent intent, ActivityResultCallback<ActivityResult> callback) {
        resultCallback = callback;
        resultLauncher.launch(intent);
    }

    // 状态栏
    protected void initStatusBar() {
        getWindow().setStatusBarColor(Color.BLACK);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
    }

    public void showLoading(String msg) {
        // Any open loading dialog is closed first, so at most one is referenced and a later
        // dismissLoading can close it.
        dismissLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingDialog.show();
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    // The tip closes by itself after 1.5 s.
    public void showErrorTip(View view, String msg) {
        QMUITipDialog tip = new QMUITipDialog.Builder(this).setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL).setTipWord(msg).create();
        tip.show();
        // The delayed close is posted on the given view, so the view must be one that can run
        // posted actions.
        view.postDelayed(tip::dismiss, 1500);
    }

    // Shown just below the top bar.
    public void showTopBarMessage(QMUITopBarLayout topBar, String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        // The y offset is the top bar's bottom edge, so a bar ending at 168 px puts the toast 168
        // px from the top.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topBar.getBottom());
        toast.show();
    }
}
