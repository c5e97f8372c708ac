package com.teldetro.screenshot.king.loginAndVip.ui;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.activity.PrivacyActivity;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.teldetro.screenshot.king.loginAndVip.model.VipGoodsModel;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rxhttp.wrapper.param.RxHttp;

/**
 * 开通会员：列出会员种类，购买成功后当前用户成为会员并返回 RESULT_OK
 */
public final class VipActivity extends BaseActivity {

    static final class GoodsResponse {
        int code;
        List<VipGoodsModel> obj;
    }

    private List<VipGoodsModel> goods;
    private int selected;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_vip;
    }

    @Override
    protected void initView() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("开通会员");
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(v -> finish());
        findViewById(R.id.vipNotice).setOnClickListener(v -> PrivacyActivity.launch(this, 2));
        findViewById(R.id.buyVip).setOnClickListener(v -> buy());
        loadGoods();
    }

    private void loadGoods() {
        showLoading("");
        RxHttp.postForm("api/vipGoods").add("appid", "YOUR_API_APP_ID")
                .asClass(GoodsResponse.class)
                .to(RxLife.toMain(this))
                .subscribe(response -> {
                    dismissLoading();
                    if (response.code == 200 && response.obj != null) {
                        goods = response.obj;
                        showGoods();
                    }
                }, throwable -> {
                    dismissLoading();
                    showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！");
                });
    }

    private void showGoods() {
        LinearLayout layout = findViewById(R.id.vipGoodsLayout);
        layout.removeAllViews();
        for (int i = 0; i < goods.size(); i++) {
            VipGoodsModel model = goods.get(i);
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.login_item_vip_goods, layout, false);
            item.setText(model.getProductName() + "  ¥" + model.getProductPrice() + "（原价¥" + model.getProductOriginalPrice() + "）");
            final int position = i;
            item.setOnClickListener(v -> select(position));
            layout.addView(item);
        }
        select(0);
    }

    private void select(int position) {
        selected = position;
        LinearLayout layout = findViewById(R.id.vipGoodsLayout);
        for (int i = 0; i < layout.getChildCount(); i++) {
            layout.getChildAt(i).setSelected(i == position);
        }
    }

    // A logged-out user registers first; the register page comes back here when done.
    private void buy() {
        UserSession session = UserSession.getInstance();
        if (!session.isLoggedIn()) {
            RegisterActivity.launch(this, true);
            finish();
            return;
        }
        if (goods == null || goods.isEmpty()) {
            return;
        }
        showLoading("正在支付...");
        final String password = session.getUser().getPassword();
        RxHttp.postForm("api/buyVip")
                .add("appid", "YOUR_API_APP_ID")
                .add("username", session.getUser().getUsername())
                .add("key", goods.get(selected).getKey())
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(response -> {
                    dismissLoading();
                    if (response.getCode() == 200 && response.getObj() != null) {
                        User user = response.getObj();
                        user.setPassword(password);
                        UserSession.getInstance().saveUser(user);
                        EventBus.getDefault().post(new UserEvent());
                        Toast.makeText(this, "开通成功", Toast.LENGTH_SHORT).show();
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        String msg = response.getMsg();
                        showErrorTip(findViewById(R.id.topBar), msg == null || msg.isEmpty() ? "支付失败" : msg);
                    }
                }, throwable -> {
                    dismissLoading();
                    showErrorTip(findViewById(R.id.topBar), "网络异常，请重试！");
                });
    }
}
