/*
 * Signs a user in with an account and password. Clicks on the password eye, login button,
 * agreement row and the two policy texts all go through loginBtnClick, which compares the clicked
 * view with cached views. A login needs a non-empty account, a non-empty password and the
 * agreement checkbox selected. It then posts the password hash to api/dologin. On a 200 reply it
 * saves the user with that hash, posts a UserEvent, may open VipActivity, sets RESULT_OK and
 * finishes. Every error tip is anchored on the agreement row.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.activity.PrivacyActivity;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.Md5Util;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class LoginActivity extends BaseActivity {
    /**
     * Read once in initView from the "isBuy" extra and false when the extra is absent. It only
     * decides whether a successful login opens VipActivity.
     */
    private boolean buyFlag;
    /**
     * A lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap _$_findViewCache;

    /**
     * The account is checked first, then the password, then the agreement. The first failure shows
     * a tip and returns without sending a request.
     */
    private final void validateAndLogin() {
      EditText editText = (EditText) this.findCachedView(ViewIds.et_account);
      String account = editText.getText().toString();
      if (account.length()==0){
          LinearLayout agreementLayout = (LinearLayout) this.findCachedView(ViewIds.agreementLayout);
          this.showErrorTip(agreementLayout,"请输入账号");
          return;
      }
        EditText editText2 = (EditText) this.findCachedView(ViewIds.et_password);
        String password = editText2.getText().toString();
        if (password.length()==0){
            LinearLayout agreementLayout = (LinearLayout) this.findCachedView(ViewIds.agreementLayout);
            this.showErrorTip(agreementLayout,"请输入密码");
            return;
        }

      // Agreement is tracked only through the selected state of the agree view, which the
      // agreementLayout click toggles.
      ImageView agree = (ImageView) this.findCachedView(ViewIds.agree);
      if (agree.isSelected()){
          this.login(account,password);
          return;
      }
      LinearLayout agreementLayout = (LinearLayout) this.findCachedView(ViewIds.agreementLayout);
      this.showErrorTip(agreementLayout,"请阅读并勾选用户协议");
    }

    /**
     * The hash is computed once, so the value sent as pwd and the value stored in the saved user
     * are identical.
     */
    private final void login(final String account,String password) {

        this.showLoading("正在登录...");
        final String passwordMd5 = Md5Util.md5(password);
        RxHttpFormParam dataRequest = RxHttp.postForm("api/dologin");
        dataRequest.add("appid","YOUR_APP_ID");
        dataRequest.add("username", account);
        dataRequest.add("pwd",passwordMd5);
        ((ObservableLife) dataRequest.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new Consumer<ApiModel>() {

            @Override
            public final void accept(ApiModel it) {
                LoginActivity.this.dismissLoading();
                if (it.getCode() == 200) {
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = it.getObj();
                    user.setPassword(passwordMd5);
                    UserSession.getInstance().saveUser(user);
                    // The event is posted after saveUser, so subscribers that read UserSession
                    // already see the new user.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // opened for a purchase and the account has no VIP yet: go to the VIP page
                    if (LoginActivity.this.buyFlag && user.getIsVip() == 0) {
                        // Starts VipActivity with no extras, before this activity sets its result
                        // and finishes.
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                    }
                    // RESULT_OK is set only here. Leaving by the back button or after a failed
                    // login keeps Android's default RESULT_CANCELED.
                    LoginActivity.this.setResult(RESULT_OK);
                    LoginActivity.this.finish();
                }
                else if (TextUtils.isEmpty(it.getMsg())) {
                    LinearLayout agreementLayout = (LinearLayout) LoginActivity.this.findCachedView(ViewIds.agreementLayout);
                    LoginActivity.this.showErrorTip(agreementLayout, "网络异常，请重试！");
                }
                else {
                    LinearLayout agreementLayout = (LinearLayout) LoginActivity.this.findCachedView(ViewIds.agreementLayout);
                    LoginActivity.this.showErrorTip(agreementLayout, it.getMsg());
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public final void accept(Throwable it) {
                    // A thrown error, such as a failed request or a parse failure, dismisses the
                    // loading dialog and shows a fixed failure tip.
                    LoginActivity.this.dismissLoading();
                    LinearLayout agreementLayout = (LinearLayout)LoginActivity.this.findCachedView(ViewIds.agreementLayout);
                    LoginActivity.this.showErrorTip(agreementLayout,"登录失败");
        }
    });
}


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);
        topBar.addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View view) {
                LoginActivity.this.finish();
            }
        });
        topBar.setBackgroundAlpha(0);
        // buyFlag must be set here, before any login reply arrives, because the success callback
        // reads it.
        this.buyFlag = this.getIntent().getBooleanExtra("isBuy",false);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Same caching as in ChangePasswordActivity: the first lookup per id calls findViewById, and
     * later calls reuse the stored view. A stored null is looked up again.
     */
    public View findCachedView(final int n) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(n);
        if (view == null) {
            view = this.findViewById(n);
            this._$_findViewCache.put(n, view);
        }
        return view;
    }

    /**
     * Dispatches by view identity against cached views. A view that matches none of the five does
     * nothing.
     */
    public final void loginBtnClick(final View v) {
        if (v == this.findCachedView(ViewIds.passwordOp)) {
            final QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) this.findCachedView(ViewIds.passwordOp);
            // The selected state means the password is shown: selected sets the open-eye icon and
            // plain text, unselected sets the hidden icon and masked text.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                ((ImageButton)this.findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                final EditText editText = (EditText) findCachedView(ViewIds.et_password);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
            else {
                ((ImageButton)this.findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                final EditText editText2 = (EditText) findCachedView(ViewIds.et_password);
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            EditText passwordEdit = (EditText) this.findCachedView(ViewIds.et_password);
            // Puts the cursor back at the end of the text after the transformation changes.
            passwordEdit.setSelection(passwordEdit.length());
        }
        else if (v == this.findCachedView(ViewIds.loginButton)) {
            this.validateAndLogin();
        }
        else if (v == this.findCachedView(ViewIds.agreementLayout)) {
            final ImageView agree = (ImageView) this.findCachedView(ViewIds.agree);
            // Flips the agreement state and swaps the checkbox image to match. validateAndLogin
            // reads this same selected state.
            agree.setSelected(!agree.isSelected());
            final boolean selected = agree.isSelected();
            int imageResource;
            if (selected) {
                imageResource = R.mipmap.login_checkbox_sel;
            }
            else {
                imageResource = R.mipmap.login_checkbox_nor;
            }
            agree.setImageResource(imageResource);
        }
        else if (v == this.findCachedView(ViewIds.userAgreementText)) {
            PrivacyActivity.launch(this, 1);
        }
        else if (v == this.findCachedView(ViewIds.privacyPolicyText)) {
            PrivacyActivity.launch(this, 0);
        }
    }
}
