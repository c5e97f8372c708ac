/*
 * Shows the signed-in user's profile and membership state from the UserSession singleton, and
 * handles password change, membership purchase, logout and account deletion. initView stores a
 * result launcher and fills both the user and membership views. A membership purchase that returns
 * RESULT_OK runs refreshVipInfo again. Logout and a successful deletion both clear the session,
 * post a UserEvent on the default EventBus and finish the activity. Every view is reached through
 * findCachedView, which keeps views in a lazily created map keyed by id.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.data.VipTypeUtil;
import com.teldetro.screenshot.king.loginAndVip.model.AdConfigModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 个人信息
 */
public final class UserActivity extends BaseActivity {
    /**
     * Set in initView and null until then; userBtnClick skips the purchase launch while it is
     * null.
     */
    private ActivityResultLauncher<Intent> vipLauncher;
    /**
     * Raw map from boxed view id to the View found for it, created on first use by findCachedView.
     */
    private HashMap viewCache;

    /**
     * Sends the stored username and password to api/delAccount as a form post and shows a loading
     * indicator until either callback runs. The response is parsed into AdConfigModel, of which
     * only the code is read. A code of 200 counts as success; any other code or a thrown error
     * shows the same retry toast and keeps the activity open.
     */
    private final void requestDeleteAccount() {
        showLoading("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        UserSession session = UserSession.getInstance();
        request.add("username", session.getUser().getUsername());
        request.add("appid", "YOUR_APP_ID");
        request.add("password", session.getUser().getPassword());
        ((ObservableLife) request.asClass(AdConfigModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<AdConfigModel>() {
            @Override
            public void accept(AdConfigModel adConfigModel) {
                UserActivity.this.dismissLoading();
                if (adConfigModel.getCode() == 200) {
                    // The session is cleared before the UserEvent is posted, the same order the
                    // logout button uses, and the activity closes last.
                    UserSession.getInstance().logout();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    UserActivity.this.finish();
                    return;
                }
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable th) {
                UserActivity.this.dismissLoading();
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private final void showDeleteConfirmDialog() {
        // The message warns that deletion is not logout and cannot be undone. Cancelling only
        // closes the dialog through the shared DismissListener; only the delete action sends a
        // request.
        QMUIDialog.MessageDialogBuilder builder = (QMUIDialog.MessageDialogBuilder) ((QMUIDialog.MessageDialogBuilder) ((QMUIDialog.MessageDialogBuilder) new QMUIDialog.MessageDialogBuilder(context).setMessage("1.注销账号不是退出登录，注销后不可恢复。\n2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n3.因您注销账号造成的会员权益损失，由用户个人承担。")).addAction("取消", DismissListener.INSTANCE)).addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int i) {
                // The confirm dialog closes before the request starts, so only the loading
                // indicator shows while it runs.
                dialog.dismiss();
                UserActivity.this.requestDeleteAccount();
            }
        });
        builder.show();
    }

    /**
     * Login type "1" shows the username in both fields and reveals the change-password row. Any
     * other type, including null, shows the nick name and hides that row.
     */
    private final void updateUserInfoViews() {
        User userObj = UserSession.getInstance().getUser();
        if ("1".equals(userObj.getLoginType())) {
            TextView username = (TextView) findCachedView(ViewIds.username);
            username.setText(userObj.getUsername());
            TextView nick = (TextView) findCachedView(ViewIds.nick);
            nick.setText(userObj.getUsername());
            RelativeLayout changePassword = (RelativeLayout) findCachedView(ViewIds.changePassword);
            changePassword.setVisibility(View.VISIBLE);
            return;
        }
        TextView username2 = (TextView) findCachedView(ViewIds.username);
        username2.setText(userObj.getNickName());
        TextView nick2 = (TextView) findCachedView(ViewIds.nick);
        nick2.setText(userObj.getNickName());
        RelativeLayout changePassword2 = (RelativeLayout) findCachedView(ViewIds.changePassword);
        changePassword2.setVisibility(View.GONE);
    }

    /**
     * For members the purchase link is hidden, and the days display depends on vipType and vipDay.
     * Type "0" shows "长期" (long-term) without touching the days row's visibility. Otherwise an
     * empty or null vipDay hides the row, and a non-empty one shows it with that value.
     * Non-members get the purchase link, a plain-user label and "0" days, again without changing
     * the row's visibility.
     */
    private final void refreshVipInfo() {
        UserSession session = UserSession.getInstance();
        User userObj = session.getUser();
        if (session.isVip()) {
            TextView continueVip = (TextView) findCachedView(ViewIds.continueVip);
            continueVip.setVisibility(View.GONE);
            TextView vipState = (TextView) findCachedView(ViewIds.vipState);
            vipState.setText("已开通会员");
            TextView vipType = (TextView) findCachedView(ViewIds.vipType);
            vipType.setText(VipTypeUtil.getVipName(userObj.getVipType()));
            if ("0".equals(userObj.getVipType())) {
                TextView vipAvailableDays = (TextView) findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays.setText("长期");
                return;
            } else if (TextUtils.isEmpty(userObj.getVipDay())) {
                RelativeLayout limitDayLayout = (RelativeLayout) findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.GONE);
                return;
            } else {
                RelativeLayout limitDayLayout2 = (RelativeLayout) findCachedView(ViewIds.limitDayLayout);
                limitDayLayout2.setVisibility(View.VISIBLE);
                TextView vipAvailableDays2 = (TextView) findCachedView(ViewIds.vipAvailableDays);
                vipAvailableDays2.setText(userObj.getVipDay());
                return;
            }
        }
        TextView continueVip2 = (TextView) findCachedView(ViewIds.continueVip);
        continueVip2.setVisibility(View.VISIBLE);
        TextView vipState2 = (TextView) findCachedView(ViewIds.vipState);
        vipState2.setText("未开通会员");
        TextView vipType2 = (TextView) findCachedView(ViewIds.vipType);
        vipType2.setText("普通用户");
        TextView vipAvailableDays3 = (TextView) findCachedView(ViewIds.vipAvailableDays);
        vipAvailableDays3.setText("0");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                UserActivity.this.finish();
            }
        });
        // registerForActivityResult must run before the activity is started, so the launcher is
        // created here during setup rather than on click. Only a RESULT_OK return refreshes the
        // membership views; a cancelled purchase leaves them as they were.
        ActivityResultLauncher<Intent> launcher = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    UserActivity.this.refreshVipInfo();
                }
            }
        });
        this.vipLauncher = launcher;
        updateUserInfoViews();
        refreshVipInfo();
    }

    // Looks up views by id once and keeps them in a cache
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        // A null result from findViewById is stored, but a null entry reads as a miss. An id
        // absent from the layout is therefore looked up again on every call.
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * Routes a click by comparing the clicked view with each cached view in turn. The first match
     * wins, and a view matching none of them is ignored.
     */
    public final void userBtnClick(View view) {
        if (view.equals((RelativeLayout) findCachedView(ViewIds.changePassword))) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (view.equals((TextView) findCachedView(ViewIds.continueVip))) {
            ActivityResultLauncher<Intent> launcher = this.vipLauncher;
            if (launcher != null) {
                // Launched through vipLauncher rather than startActivity, so the result callback
                // from initView can refresh the membership views.
                launcher.launch(new Intent(this, VipActivity.class));
            }
        } else if (view.equals((TextView) findCachedView(ViewIds.logout))) {
            // Logout is local only: unlike account deletion, no request is sent.
            UserSession.getInstance().logout();
            org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (view.equals((TextView) findCachedView(ViewIds.delAccount))) {
            showDeleteConfirmDialog();
        }
    }
}
