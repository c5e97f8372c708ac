/*
 * About screen. initView titles the top bar and makes its back button act like the system back
 * key. It then fills three labels: a fixed version string, the current value of
 * KefuQqLoader.kefuQq, and a fixed working-hours text. Views are fetched through a lazily created
 * id-to-view cache rather than repeated findViewById calls.
 */
package com.teldetro.screenshot.king.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.teldetro.screenshot.king.data.KefuQqLoader;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class AboutUsActivity extends BaseActivity {

    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    protected void initView() {
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topbar)).setTitle("关于我们");
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AboutUsActivity.this.onBackPressed();
            }
        });
        TextView textView = (TextView)this._$_findCachedViewById(ViewIds.tv_app_version);
        textView.setText("V1.7");
        textView = (TextView)this._$_findCachedViewById(ViewIds.tv_customer_service);
        // Reads the static field when the screen opens. LauncherActivity starts
        // KefuQqLoader.fetchKefuQq, so the label shows whatever that fetch has stored by then.
        textView.setText("客服QQ: " + KefuQqLoader.kefuQq);
        textView = (TextView)this._$_findCachedViewById(ViewIds.tv_service_des);
        textView.setText("客服工作时间：工作日9:00-12:00,14:00-18:00。\n非工作日或者节假日时间可以qq留言，客服小姐姐看到消息后会第一时间为您解决处理哦！");
    }

    /**
     * Creates the map on first use and caches each findViewById result by id. A null result is
     * stored too, but because get then returns null, the lookup is simply repeated on the next
     * call.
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
}
