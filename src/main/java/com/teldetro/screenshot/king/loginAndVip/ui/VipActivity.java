/*
 * Lists the VIP goods that the server returns and buys the chosen one for the logged-in user.
 * initView wires the back, notice and buy buttons, then calls loadGoods. A good reply fills goods,
 * and showGoods builds one row per good and selects the first. buy sends the username and the
 * chosen good's key. On success it saves the returned user with the password kept locally, posts a
 * UserEvent, and finishes with RESULT_OK. Views are looked up through findCachedView.
 */
package com.teldetro.screenshot.king.loginAndVip.ui;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.activity.PrivacyActivity;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.teldetro.screenshot.king.loginAndVip.model.VipGoodsModel;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 开通会员：列出会员种类，购买成功后当前用户成为会员并返回 RESULT_OK
 */
public final class VipActivity extends BaseActivity {

    /**
     * Shape of the vipGoods reply: code 200 means success, and obj holds the goods.
     */
    static final class GoodsResponse {
        int code;
        List<VipGoodsModel> obj;
    }

    private HashMap _$_findViewCache;
    /**
     * Stays null until a good reply arrives, and buy does nothing while it is null or empty.
     */
    private List<VipGoodsModel> goods;
    /**
     * Index into goods of the row the user chose. It is reset to 0 each time the rows are built.
     */
    private int selected;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = (QMUITopBarLayout) this.findCachedView(ViewIds.topBar);
        topBar.setTitle("开通会员");
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                VipActivity.this.finish();
            }
        });
        this.findCachedView(ViewIds.vipNotice).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                // Opens PrivacyActivity with 2.
                PrivacyActivity.launch(VipActivity.this, 2);
            }
        });
        this.findCachedView(ViewIds.buyVip).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                VipActivity.this.buy();
            }
        });
        this.loadGoods();
    }

    private final void loadGoods() {
        this.showLoading("");
        // The request is tied to this activity by RxLife.toMain, so the result arrives on the main
        // thread.
        RxHttpFormParam dataRequest = RxHttp.postForm("api/vipGoods");
        dataRequest.add("appid", "YOUR_API_APP_ID");
        ((ObservableLife) dataRequest.asClass(GoodsResponse.class).to(RxLife.toMain(this))).subscribe(new Consumer<GoodsResponse>() {

            @Override
            public final void accept(GoodsResponse it) {
                VipActivity.this.dismissLoading();
                // A reply with a code other than 200, or with no goods, only closes the loading
                // dialog. No rows and no error are shown, and goods stays null.
                if (it.code == 200 && it.obj != null) {
                    VipActivity.this.goods = it.obj;
                    VipActivity.this.showGoods();
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public final void accept(Throwable it) {
                VipActivity.this.dismissLoading();
                VipActivity.this.showErrorTip(VipActivity.this.findCachedView(ViewIds.topBar), "网络异常，请重试！");
            }
        });
    }

    private final void showGoods() {
        LinearLayout layout = (LinearLayout) this.findCachedView(ViewIds.vipGoodsLayout);
        // Old rows are removed first, so a second reply does not add duplicate rows.
        layout.removeAllViews();
        for (int i = 0; i < goods.size(); i++) {
            VipGoodsModel model = goods.get(i);
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.login_item_vip_goods, layout, false);
            // A good named X with price 9.9 and original price 19.9 reads "X  ¥9.9（原价¥19.9）".
            item.setText(model.getProductName() + "  ¥" + model.getProductPrice() + "（原价¥" + model.getProductOriginalPrice() + "）");
            // Copied into a final local so each row's listener keeps its own index.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View v) {
                    VipActivity.this.select(position);
                }
            });
            layout.addView(item);
        }
        // The first good starts chosen, so buy works without a tap. With no goods, this selects
        // nothing visible.
        this.select(0);
    }

    private final void select(int position) {
        selected = position;
        LinearLayout layout = (LinearLayout) this.findCachedView(ViewIds.vipGoodsLayout);
        // Relies on the child views being in the same order as goods, which showGoods guarantees
        // by adding them in list order.
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setSelected(i == position);
        }
    }

    // A logged-out user registers first; the register page comes back here when done.
    private final void buy() {
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            RegisterActivity.launch(this, true);
            this.finish();
            return;
        }
        // Reached when the goods have not loaded or the list was empty. The tap is then ignored
        // without a message.
        if (goods == null || goods.isEmpty()) {
            return;
        }
        this.showLoading("正在支付...");
        // Read before the request, so the saved user keeps this password even though it is
        // replaced by the server's user.
        final String password = session.getUser().getPassword();
        RxHttpFormParam dataRequest = RxHttp.postForm("api/buyVip");
        dataRequest.add("appid", "YOUR_API_APP_ID");
        dataRequest.add("username", session.getUser().getUsername());
        // selected indexes goods, which showGoods keeps in the same order as the rows.
        dataRequest.add("key", goods.get(selected).getKey());
        ((ObservableLife) dataRequest.asClass(ApiModel.class).to(RxLife.toMain(this))).subscribe(new Consumer<ApiModel>() {

            @Override
            public final void accept(ApiModel it) {
                VipActivity.this.dismissLoading();
                if (it.getCode() == 200 && it.getObj() != null) {
                    User user = it.getObj();
                    // The returned user gets the local password before saving, so the session
                    // keeps the password it had before the purchase.
                    user.setPassword(password);
                    UserSession.getInstance().saveUser(user);
                    // Lets other screens that listen for UserEvent refresh the user and VIP state.
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(VipActivity.this, "开通成功", Toast.LENGTH_SHORT).show();
                    VipActivity.this.setResult(Activity.RESULT_OK);
                    VipActivity.this.finish();
                } else {
                    String msg = it.getMsg();
                    // Shows the server's message, or "支付失败" when it is null or empty.
                    VipActivity.this.showErrorTip(VipActivity.this.findCachedView(ViewIds.topBar), msg == null || msg.isEmpty() ? "支付失败" : msg);
                }
            }
        }, new Consumer<Throwable>() {

            @Override
            public final void accept(Throwable it) {
                VipActivity.this.dismissLoading();
                VipActivity.this.showErrorTip(VipActivity.this.findCachedView(ViewIds.topBar), "网络异常，请重试！");
            }
        });
    }

    /**
     * Looks up each id once with findViewById and returns the cached view after that. An id that
     * finds nothing caches null, so it is looked up again on the next call.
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
