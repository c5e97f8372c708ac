package com.teldetro.screenshot.king.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.Md5Util;
import com.teldetro.screenshot.king.data.UserManager;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;

import h.a.a.e.c;

import java.util.HashMap;

import l.f.i.r;
import l.f.i.t;

public final class ChangePasswordActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    private final void validateAndSubmit(){
      EditText editText = (EditText) findCachedView(ViewIds.et_password);
      final String oldPassword = editText.getText().toString();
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
      if (newPassword.length()<6){
          QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
          this.showErrorTip(topBar, "新密码的长度不能少于6个字符");
          return;
      }
      EditText editText3 = (EditText) this.findCachedView(ViewIds.et_password2);
      String password2 = editText3.getText().toString();
      if (!password2.equals(newPassword)){
          QMUITopBarLayout topBar = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
          this.showErrorTip(topBar,"密码不一致");
          return;
      }
      this.update(oldPassword,newPassword);
  }

    private final void update(final String oldPassword,String newPassword) {
        this.showLoading("请稍后...");
        final String newPswMd5 = Md5Util.md5(newPassword);
        t dataRequest = r.p("api/updatePsw");
        dataRequest.s("appid", "YOUR_APP_ID");
        final User user = UserManager.getInstance().getCurUser();
        dataRequest.s("username", user.getUsername());
        dataRequest.s("oldPsw", Md5Util.md5(oldPassword));
        dataRequest.s("newPsw", newPswMd5);
        ((f_2) dataRequest.b(ApiModel.class).g(h_2.c(this))).a(new c<ApiModel>() {

            @Override
            public final void a(ApiModel it) {
                ChangePasswordActivity.this.dismissLoading();
                if (it.getCode() == 200) {
                    Toast.makeText(ChangePasswordActivity.this, "密码修改成功", 1).show();
                    final User user = it.getObj();
                    user.setPassword(newPswMd5);
                    UserManager.getInstance().saveUser(user);
                    ChangePasswordActivity.this.finish();
                }
                else {
                    if (TextUtils.isEmpty(it.getMsg())) {
                        final QMUITopBarLayout topBar = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.topBar);
                        ChangePasswordActivity.this.showSuccessTip(topBar, "网络异常，请重试！");
                        return;
                    }
                    final QMUITopBarLayout topBar2 = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.topBar);
                    ChangePasswordActivity.this.showSuccessTip(topBar2, it.getMsg());
                }
            }
        }, new c<Throwable>() {

            @Override
            public final void a(Throwable it) {
                ChangePasswordActivity.this.dismissLoading();
                QMUITopBarLayout topBar = (QMUITopBarLayout) ChangePasswordActivity.this.findCachedView(ViewIds.topBar);
                ChangePasswordActivity.this.showSuccessTip(topBar,"密码修改失败");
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
        topBar.v("修改密码");
        topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);
        topBar.r(R.mipmap.login_back,R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                ChangePasswordActivity.this.finish();
            }
        });
        topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);
        topBar.g(0);
        QMUIAlphaImageButton submitButton = (QMUIAlphaImageButton) this.findCachedView(ViewIds.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v){
                    ChangePasswordActivity.this.validateAndSubmit();
            }
        });
    }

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
