/*
 * Drives a registration screen with two ways in: an account and password form, and a WeChat
 * sign-in. Form clicks pass through registerBtnClick to validateRegisterForm and then
 * registerAccount. The WeChat path runs in a fixed order: startWechatLogin, then
 * exchangeWechatCode, then fetchWechatUserInfo, then registerWithWechat. If the account already
 * exists, registerWithWechat falls back to loginWithPassword. Each successful path saves the
 * returned User in UserSession, posts a UserEvent and closes the screen, opening VipActivity first
 * when buyMode is set and the user is not a VIP. The only state the paths share is buyMode, read
 * from the "isBuy" extra, and the view lookup cache.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.activity.PrivacyActivity;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.Md5Util;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.data.WeChatAuth;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.teldetro.screenshot.king.loginAndVip.wechatpay.WechatLoginModel;
import com.teldetro.screenshot.king.loginAndVip.wechatpay.WechatUserInfo;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public final class RegisterActivity extends BaseActivity {
    /**
     * Copied from the "isBuy" intent extra at the end of initView; false when the extra is absent.
     * It decides whether a non-VIP user is sent to VipActivity after a successful login or
     * registration, and it is forwarded to LoginActivity.
     */
    private boolean buyMode;
    /**
     * Maps view ids, boxed as Integer, to views already found. It is created lazily on the first
     * findCachedView call.
     */
    private HashMap viewCache;
    /**
     * The single Launcher instance, reachable statically because Launcher's constructor is
     * private.
     */
    public static final Launcher launcher = new Launcher();

    // Accessors used by the request callbacks below.
    public static final void bridgeFetchWechatUserInfo(RegisterActivity registerActivity, String openid, String accessToken) {
        registerActivity.fetchWechatUserInfo(openid, accessToken);
    }

    /**
     * Lets the anonymous callbacks read the private buyMode flag.
     */
    public static final boolean isBuyMode(RegisterActivity registerActivity) {
        return registerActivity.buyMode;
    }

    public static final void bridgeLoginWithPassword(RegisterActivity registerActivity, String username, String password) {
        registerActivity.loginWithPassword(username, password);
    }

    public static final void bridgeExchangeWechatCode(RegisterActivity registerActivity, String code) {
        registerActivity.exchangeWechatCode(code);
    }

    public static final void bridgeRegisterWithWechat(RegisterActivity registerActivity, WechatUserInfo userInfo) {
        registerActivity.registerWithWechat(userInfo);
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, showing its tip beside the
     * agreement row. The order is: account empty, account shorter than 6, password empty, password
     * shorter than 6, confirmation mismatch, then agreement unchecked. Only when every check
     * passes does it call registerAccount. For example, account "abc12" stops at the length check
     * because it has 5 characters. Account "abcdef" with passwords "123456" and "123457" stops at
     * the mismatch.
     */
    private final void validateRegisterForm() {
        EditText accountEdit = (EditText) findCachedView(ViewIds.etAccount);
        String accountValue = accountEdit.getText().toString();
        // Text is not trimmed, so spaces count toward both the emptiness check and the 6-character
        // minimum.
        boolean isBlank = accountValue.length() == 0;
        if (isBlank) {
            showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "请输入账号");
            return;
        } else if (accountValue.length() < 6) {
            showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "账号的长度不能少于6个字符");
            return;
        } else {
            EditText passwordEdit = (EditText) findCachedView(ViewIds.etPassword);
            String passwordValue = passwordEdit.getText().toString();
            boolean isPasswordBlank = passwordValue.length() == 0;
            if (!isPasswordBlank) {
                if (passwordValue.length() < 6) {
                    showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "密码的长度不能少于6个字符");
                    return;
                }
                EditText confirmEdit = (EditText) findCachedView(ViewIds.etPassword1);
                // Exact, case-sensitive comparison of the password and confirmation text.
                if (!passwordValue.equals(confirmEdit.getText().toString())) {
                    showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "密码不一致");
                    return;
                }
                // The agreement box is checked last, so field errors are reported before the
                // agreement tip.
                ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                if (agree.isSelected()) {
                    registerAccount(accountValue, passwordValue);
                    return;
                } else {
                    showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
                    return;
                }
            } else {
                showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "请输入密码");
                return;
            }
        }
    }

    /**
     * First network step of WeChat sign-in: trades the authorization code for an openid and access
     * token. It shows the loading dialog, which stays up through fetchWechatUserInfo and
     * registerWithWechat until one of them dismisses it.
     */
    private final void exchangeWechatCode(String code) {
        showLoading("正在登录...");
        String urlFormat = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
        // Fills the three %s slots in order: app id, app secret, then the code from the auth
        // callback.
        String url = String.format(urlFormat, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
        ((ObservableLife) RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel response) {
                RegisterActivity registerActivity = RegisterActivity.this;
                String openid = response.openid;
                String accessToken = response.access_token;
                // Passes the openid and token on without checking for an error payload. A failed
                // exchange therefore shows up as a failed user-info request in the next step.
                RegisterActivity.bridgeFetchWechatUserInfo(registerActivity, openid, accessToken);
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                // A transport or parse failure ends the chain here, so the loading dialog is
                // dismissed before the toast.
                RegisterActivity.this.dismissLoading();
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Second network step: fetches the WeChat profile using the openid and access token from
     * exchangeWechatCode. The format puts the token first and the openid second.
     */
    private final void fetchWechatUserInfo(String openid, String accessToken) {
        String urlFormat = "https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN";
        String url = String.format(urlFormat, accessToken, openid);
        ((ObservableLife) RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo response) {
                CharSequence errcode = response.errcode;
                // A null or empty errcode means success, and the profile goes on to registration.
                // The loading dialog is left open because registerWithWechat still has a request
                // to make.
                if (errcode == null || errcode.length() == 0) {
                    RegisterActivity registerActivity = RegisterActivity.this;
                    RegisterActivity.bridgeRegisterWithWechat(registerActivity, response);
                    return;
                }
                // A non-empty errcode ends the chain: the toast is shown and the loading dialog is
                // closed.
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                RegisterActivity.this.dismissLoading();
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissLoading();
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Logs in with a plain password, hashed with MD5 before sending. In this class it is reached
     * only from registerWithWechat when the account already exists, with the loading dialog still
     * showing from the WeChat chain. It never opens the dialog itself but dismisses it on every
     * outcome.
     */
    private final void loginWithPassword(String username, String originalPassword) {
        // Kept final so the success callback can store the same hash on the User.
        final String md5 = Md5Util.md5(originalPassword);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_API_APP_ID");
        request.add("username", username);
        request.add("pwd", md5);
        ((ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel response) {
                RegisterActivity.this.dismissLoading();
                // Only code 200 counts as success. Any other code shows the server message, or a
                // generic network tip when that message is empty.
                if (response.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = response.getObj();
                    // The User is saved with the MD5 hash as its password, not the plain text.
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    // Posted after saveUser so subscribers that read UserSession see the new user.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    // The VIP screen opens only when the screen was launched for buying and the
                    // user's isVip equals 0. Either way this screen then finishes.
                    if (RegisterActivity.isBuyMode(RegisterActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                    return;
                }
                LinearLayout linearLayout = (LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout);
                String msg = response.getMsg();
                if (TextUtils.isEmpty(msg)) {
                    msg = "网络异常，请重试！";
                }
                RegisterActivity.this.showErrorTip(linearLayout, msg);
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissLoading();
                RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "登录失败");
            }
        });
    }

    /**
     * Sends the validated form to api/doRegister, with the password as an MD5 hash and loginType
     * "1". Code 200 logs the new user in, as loginWithPassword does. Code 1 reports an existing
     * account. Any other code shows the server message, or a generic tip when that message is
     * empty.
     */
    private final void registerAccount(String accountValue, String password) {
        String path = "api/doRegister";
        String appIdKey = "appid";
        // Opened here and dismissed first in both callbacks, so it closes on every outcome.
        showLoading("请稍后...");
        final String md5 = Md5Util.md5(password);
        RxHttpFormParam request = RxHttp.postForm(path);
        request.add(appIdKey, "YOUR_API_APP_ID");
        request.add("username", accountValue);
        request.add("pwd", md5);
        request.add("loginType", "1");
        ((ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel response) {
                RegisterActivity.this.dismissLoading();
                if (response.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    User user = response.getObj();
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuyMode(RegisterActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (response.getCode() == 1) {
                    // Code 1 is the server's answer for an existing username. The same code makes
                    // registerWithWechat fall back to login.
                    RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "账号已存在");
                } else if (TextUtils.isEmpty(response.getMsg())) {
                    RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), response.getMsg());
                }
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissLoading();
                RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Registers a WeChat user with the openid as username, its MD5 as password, loginType "2" and
     * the WeChat nickname. On code 1 it logs in instead, passing the openid to loginWithPassword.
     * That method hashes it again, so the login sends the same MD5 the registration used. For
     * example, openid X registers with md5(X) and later logs in with md5(X).
     */
    private final void registerWithWechat(WechatUserInfo userInfo) {
        final String md5 = Md5Util.md5(userInfo.openid);
        RxHttpFormParam request = RxHttp.postForm("api/doRegister");
        request.add("appid", "YOUR_API_APP_ID");
        request.add("username", userInfo.openid);
        request.add("pwd", md5);
        request.add("loginType", "2");
        request.add("nickName", userInfo.nickname);
        ((ObservableLife) request.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new io.reactivex.rxjava3.functions.Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel response) {
                // The dialog is dismissed inside each branch, not up front, because the code 1
                // branch hands off to loginWithPassword, which dismisses it itself.
                if (response.getCode() == 200) {
                    RegisterActivity.this.dismissLoading();
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = response.getObj();
                    user.setPassword(md5);
                    UserSession.getInstance().saveUser(user);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuyMode(RegisterActivity.this) && user.getIsVip() == 0) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (response.getCode() == 1) {
                    // Already registered: log in with the openid as both username and password.
                    RegisterActivity.bridgeLoginWithPassword(RegisterActivity.this, userInfo.openid, userInfo.openid);
                } else {
                    // Any code other than 200 or 1 ends the chain with the server message, or the
                    // generic tip when that message is empty.
                    RegisterActivity.this.dismissLoading();
                    if (TextUtils.isEmpty(response.getMsg())) {
                        RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), response.getMsg());
                    }
                }
            }
        }, new io.reactivex.rxjava3.functions.Consumer<Throwable>() {
            @Override
            public final void accept(Throwable throwable) {
                RegisterActivity.this.dismissLoading();
                RegisterActivity.this.showErrorTip((LinearLayout) RegisterActivity.this.findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Static entry point that delegates to the shared Launcher.
     */
    public static final void launch(Context context, boolean buyMode) {
        launcher.start(context, buyMode);
    }

    /**
     * Refuses to start WeChat sign-in until the agreement box is checked, using the same tip as
     * the form. Otherwise it initialises WeChatAuth with the app id and starts login. Only
     * onSuccess continues the chain, by passing the auth code to exchangeWechatCode. Failure and
     * cancel just show a toast, and no loading dialog is open at this point.
     */
    private final void startWechatLogin() {
        ImageView agree = (ImageView) findCachedView(ViewIds.agree);
        if (!agree.isSelected()) {
            showErrorTip((LinearLayout) findCachedView(ViewIds.agreeLayout), "请阅读并勾选用户协议");
            return;
        }
        WeChatAuth.init(this, "YOUR_WECHAT_APP_ID");
        WeChatAuth.getInstance().login(new WeChatAuth.AuthCallback() {
            @Override
            public void onFailure() {
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String code) {
                // Goes through the static bridge into exchangeWechatCode, which opens the loading
                // dialog.
                RegisterActivity.bridgeExchangeWechatCode(RegisterActivity.this, code);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    /**
     * Sets up the top bar with a back button, a transparent background and a "password login"
     * button. It registers the result launcher for LoginActivity, registers the app id with the
     * WeChat API and reads buyMode from the "isBuy" extra.
     */
    @Override
    protected void initView() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBackgroundAlpha(0);
        // Registered once here and reused by the top-bar button. When LoginActivity returns
        // RESULT_OK, this screen closes too, so the user does not land back on registration after
        // logging in. Any other result leaves it open.
        final androidx.activity.result.ActivityResultLauncher<Intent> startForResult = registerForActivityResult(new androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(), new androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>() {
            @Override
            public final void onActivityResult(androidx.activity.result.ActivityResult result) {
                if (result.getResultCode() == RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        // Adds the text button that opens the password login screen. It uses a fixed dark text
        // colour, since the top bar background is fully transparent.
        Button loginAction = ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        loginAction.setTextColor(Color.parseColor("#212832"));
        loginAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                // Forwards buyMode under the same "isBuy" key, so LoginActivity can apply the same
                // VIP redirect.
                intent.putExtra("isBuy", RegisterActivity.isBuyMode(RegisterActivity.this));
                startForResult.launch(intent);
            }
        });
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        // Read after the listeners are attached. This works because buyMode is only used when a
        // click or a request callback runs.
        this.buyMode = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean isFullScreen() {
        return true;
    }

    /**
     * Returns the view for an id, calling findViewById only on a cache miss. A null lookup result
     * is stored, but get then returns null, so ids with no view are looked up again on every call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View cached = (View) this.viewCache.get(Integer.valueOf(id));
        if (cached != null) {
            return cached;
        }
        View view = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), view);
        return view;
    }

    /**
     * One click handler for every control on the screen, matched by comparing the clicked view
     * with each cached view in turn. The two eye buttons toggle password visibility, register runs
     * form validation, the WeChat button starts sign-in, and the agreement row toggles the
     * checkbox. The two text links open PrivacyActivity with 0 for the privacy text and 1 for the
     * user agreement. A view that matches none of these is ignored.
     */
    public final void registerBtnClick(View v) {
        if (v.equals((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp))) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // The button's selected state is the visibility flag: selected means the password is
            // shown as plain text with the "show" icon, and unselected means it is masked with the
            // "hide" icon.
            passwordOp.setSelected(!passwordOp.isSelected());
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText passwordEdit = (EditText) findCachedView(ViewIds.etPassword);
                // Changing the transformation method re-renders the text. The setSelection call
                // after the if/else puts the cursor back after the last character.
                passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText passwordEdit = (EditText) findCachedView(ViewIds.etPassword);
                passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.etPassword)).setSelection(((EditText) findCachedView(ViewIds.etPassword)).length());
        } else if (v.equals((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op))) {
            // Same toggle as above, applied to the confirmation field and its own button.
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findCachedView(ViewIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                EditText confirmEdit = (EditText) findCachedView(ViewIds.etPassword1);
                confirmEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                EditText confirmEdit = (EditText) findCachedView(ViewIds.etPassword1);
                confirmEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.etPassword1)).setSelection(((EditText) findCachedView(ViewIds.etPassword1)).length());
        } else if (v.equals((QMUIAlphaImageButton) findCachedView(ViewIds.register))) {
            validateRegisterForm();
        } else if (v.equals((QMUIAlphaImageButton) findCachedView(ViewIds.wechatLogin))) {
            startWechatLogin();
        } else if (v.equals((LinearLayout) findCachedView(ViewIds.agreeLayout))) {
            ImageView agree = (ImageView) findCachedView(ViewIds.agree);
            // The checkbox's selected state is the agreement flag that validateRegisterForm and
            // startWechatLogin read. The icon is swapped to match it.
            agree.setSelected(!agree.isSelected());
            boolean isSelected = agree.isSelected();
            int checkedIcon = R.mipmap.login_checkbox_sel;
            ((ImageView) findCachedView(ViewIds.agree)).setImageResource(!isSelected ? R.mipmap.login_checkbox_nor : checkedIcon);
        } else if (v.equals((TextView) findCachedView(ViewIds.privacy))) {
            PrivacyActivity.launch(this, 0);
        } else if (v.equals((TextView) findCachedView(ViewIds.userAgreement))) {
            PrivacyActivity.launch(this, 1);
        }
    }

    /**
     * Holds the launch logic behind a private constructor, so the static launcher field is its
     * only instance.
     */
    public static final class Launcher {
        private Launcher() {
        }

        public final void start(Context context, boolean buyMode) {
            // A null context is ignored silently. Otherwise RegisterActivity is started with
            // buyMode in the "isBuy" extra, which initView reads back into the buyMode field.
            if (context != null) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", buyMode)});
            }
        }
    }
}
