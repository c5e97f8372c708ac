/*
 * Lets a logged-in user change their password. The submit button runs validateAndSubmit, which
 * stops at the first failing check and shows a tip on the top bar. Only when every check passes
 * does update send the old and new password hashes, with the session username, to api/updatePsw.
 * On a 200 reply it saves the returned user, with the new hash as its password, and closes.
 * findCachedView keeps looked-up views in a map so repeated lookups by id reuse them.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.Md5Util;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class ChangePasswordActivity extends BaseActivity {
    /**
     * Created on the first findCachedView call and keyed by boxed view id.
     */
    private HashMap _$_findViewCache;

    /**
     * Checks run in a fixed order and each failure returns, so one tap shows at most one tip and
     * sends no request. For example, old "abc", new "12345", confirm "12345" fails the length
     * check before the confirm check is reached.
     */
    private final void validateAndSubmit(){
      EditText editText = (EditText) findCachedView(ViewIds.et_password);
      final String oldPassword = editText.getText().toString();
      // Only emptiness is checked and nothing is trimmed, so a password of spaces passes.
      if(oldPassword.length()==0){
          QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
          this.showErrorTip(topBar,"请输入旧密码");
          return;
      }
      EditText editText2 = (EditText) this.findCachedView(ViewIds.et_password1);
      String newPassword = editText2.getText().toString();
      if(newPassword.length()==0){
          QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
          this.showErrorTip(topBar,"请输入新密码");
          return;
      }
      // Length is counted in chars: "12345" is rejected, "123456" passes.
      if (newPassword.length()<6){
          QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
          this.showErrorTip(topBar, "新密码的长度不能少于6个字符");
          return;
      }
      EditText editText3 = (EditText) this.findCachedView(ViewIds.et_password2);
      String password2 = editText3.getText().toString();
      // Exact, case-sensitive comparison. It runs after the length check, so a short password with
      // a mismatched confirm reports the length error.
      if (!password2.equals(newPassword)){
          QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
          this.showErrorTip(topBar,"密码不一致");
          return;
      }
      this.update(oldPassword,newPassword);
  }

    /**
     * Both passwords are hashed before going into the form, so the raw text is never sent.
     * newPswMd5 is kept final so the success callback can store the same hash.
     */
    private final void update(final String oldPassword,String newPassword) {
        this.showLoading("请稍后...");
        final String newPswMd5 = Md5Util.md5(newPassword);
        // The reply is parsed as ApiModel and, through RxLife.toMain, delivered on the main thread
        // and dropped once the activity's lifecycle ends.
        RxHttpFormParam dataRequest = RxHttp.postForm("api/updatePsw");
        dataRequest.add("appid", "YOUR_APP_ID");
        // The username comes from the saved session, not from the screen, so this request relies
        // on a user already being stored.
        final User user = UserSession.getInstance().getUser();
        dataRequest.add("username", user.getUsername());
        dataRequest.add("oldPsw", Md5Util.md5(oldPassword));
        dataRequest.add("newPsw", newPswMd5);
        ((ObservableLife) dataRequest.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new Consumer<ApiModel>() {

            @Override
            public final void accept(ApiModel it) {
                ChangePasswordActivity.this.dismissLoading();
                // The literal 200 is the success code, the same value as
                // AdConfigModel.SUCCESSCODE. Every other code goes to the error branch.
                if (it.getCode() == 200) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                    final User user = it.getObj();
                    // The hash computed locally replaces whatever password the reply carries, so
                    // the session holds the hash of the new password.
                    user.setPassword(newPswMd5);
                    UserSession.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                }
                else {
                    // TextUtils.isEmpty also treats null as empty, so a reply without a message
                    // shows the generic network tip instead of a blank one.
                    if (TextUtils.isEmpty(it.getMsg())) {
                        final QMUITopBarLayout topBar = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.topBar);
                        ChangePasswordActivity.this.showErrorTip(topBar, "网络异常，请重试！");
                        return;
                    }
                    final QMUITopBarLayout topBar2 = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.topBar);
                    ChangePasswordActivity.this.showErrorTip(topBar2, it.getMsg());
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public final void accept(Throwable it) {
                // The loading dialog is dismissed first on failure too, so it never stays on
                // screen after a thrown error.
                ChangePasswordActivity.this.dismissLoading();
                QMUITopBarLayout topBar = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.topBar);
                ChangePasswordActivity.this.showErrorTip(topBar,"密码修改失败");
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);
        topBar.setTitle("修改密码");
        // The back button closes the screen without sending anything.
        topBar.addLeftImageButton(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });
        // Alpha 0 makes the top bar background fully transparent.
        topBar.setBackgroundAlpha(0);
        QMUIAlphaImageButton submitButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v){
                    ChangePasswordActivity.this.validateAndSubmit();
            }
        });
    }

    /**
     * On the first call for an id this runs findViewById and stores the result. Later calls return
     * the stored view. A null result is stored as well, but because get then yields null, the next
     * call looks the id up again.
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
}
