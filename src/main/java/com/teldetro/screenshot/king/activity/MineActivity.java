/*
 * Personal center screen. It shows the user's name or a login prompt, and sends the name label,
 * the VIP icon and a five-row icon list to the account, VIP, feedback, policy and about screens.
 * initView registers with EventBus so that doEventMessage refreshes the label whenever a UserEvent
 * is posted; onDestroy unregisters. openUserPage and openVipPage follow one rule: logged-in users
 * go straight to the target screen. Others go to RegisterActivity.launch, with false from the user
 * path and true from the VIP path.
 */
package com.teldetro.screenshot.king.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.adapter.MineIconAdapter;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.loginAndVip.model.User;
import com.teldetro.screenshot.king.loginAndVip.model.UserEvent;
import com.teldetro.screenshot.king.loginAndVip.ui.RegisterActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.UserActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人中心页面,MineActivity
 */
public final class MineActivity extends BaseActivity implements View.OnClickListener {
    private HashMap _$_findViewCache;

    /**
     * Reached from both the name label and list row 0 through onPersonalClick.
     */
    private final void openUserPage() {
        UserSession session = UserSession.getInstance();
        if(session.isLoggedIn()) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, UserActivity.class, new Pair[0]);
        } else {
            RegisterActivity.launch(this, false);
        }

    }

    private final void openVipPage() {
        UserSession session = UserSession.getInstance();
        if(session.isLoggedIn()) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, VipActivity.class, new Pair[0]);
        } else {
            RegisterActivity.launch(this, true);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topbar)).setTitle("我的");
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineActivity.this.finish();
            }
        });
        // Registered before refreshUserName, so any UserEvent posted from now on updates the
        // label. The unregister in onDestroy is needed, or EventBus keeps a reference to the
        // closed activity.
        EventBus.getDefault().register(this);
        this.refreshUserName();
        TextView personalView = (TextView)this._$_findCachedViewById(ViewIds.tv_personal);
        personalView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineActivity.onPersonalClick(MineActivity.this);
            }
        });
        ((ImageView)this._$_findCachedViewById(ViewIds.iv_vip)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MineActivity.onVipClick(MineActivity.this);
            }
        });



        // Click positions follow this list order. The switch below dispatches purely on position,
        // so adding or reordering icons must keep the two in step.
        BaseQuickAdapter<Integer, BaseViewHolder> adapter = new MineIconAdapter(CollectionsKt.arrayListOf(new Integer[]{R.mipmap.login_mine_personal, R.mipmap.icon_set_feedback, R.mipmap.icon_set_privacy_policy, R.mipmap.icon_set_about_us, R.mipmap.icon_set_user_agreement}));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Positions without a case do nothing.
                switch(position) {
                    case 0:
                        MineActivity.onPersonalClick(MineActivity.this);
                        break;
                    case 1:
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MineActivity.this, FeedbackActivity.class, new Pair[0]);
                        break;
                    case 2:
                        // PrivacyActivity serves both rows 2 and 4, told apart by the second
                        // argument: 0 here and 1 for row 4.
                        PrivacyActivity.launch(MineActivity.this, 0);
                        break;
                    case 3:
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MineActivity.this, AboutUsActivity.class, new Pair[0]);
                        break;
                    case 4:
                        PrivacyActivity.launch(MineActivity.this, 1);
                        break;
                }

            }
        });
        RecyclerView recyclerView = (RecyclerView)this._$_findCachedViewById(ViewIds.recycler_mine);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Lazy id-to-view cache; the map is created on the first lookup and reused for the top bar,
     * labels and list.
     */
    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the TextView can be updated even
     * when the event is posted from a background thread.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public final void doEventMessage(UserEvent event) {
        this.refreshUserName();
    }

    /**
     * Called on start and after each UserEvent, so the label always reflects the session's current
     * state.
     */
    private final void refreshUserName() {
        UserSession session = UserSession.getInstance();
        TextView personalView;
        if(session.isLoggedIn()) {
            User user = session.getUser();
            // Login type "1" shows the username, and any other type, including null, shows the
            // nickname. getUser() is expected to return a user whenever isLoggedIn() is true.
            if("1".equals(user.getLoginType())) {
                personalView = (TextView)this._$_findCachedViewById(ViewIds.tv_personal);
                personalView.setText(user.getUsername());
            } else {
                personalView = (TextView)this._$_findCachedViewById(ViewIds.tv_personal);
                personalView.setText(user.getNickName());
            }
        } else {
            personalView = (TextView)this._$_findCachedViewById(ViewIds.tv_personal);
            personalView.setText("登录/注册");
        }

    }


    /**
     * Static forwarders used by the click listeners; each calls the matching private open method
     * on the given activity.
     */
    public static final void onPersonalClick(MineActivity mineActivity) {
        mineActivity.openUserPage();
    }

    public static  final void onVipClick(MineActivity mineActivity) {
        mineActivity.openVipPage();
    }
}
