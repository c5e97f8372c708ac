/*
 * Feedback screen. initView titles the top bar, and both the back button and the submit button
 * finish the activity; submit first shows a long thank-you toast. Views come from the same per-id
 * cache used by the other activities.
 */
package com.teldetro.screenshot.king.activity;

import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.base.BaseActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.HashMap;

public final class FeedbackActivity extends BaseActivity {
    private HashMap _$_findViewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topbar)).setTitle("给点意见");
        ((QMUITopBarLayout)this._$_findCachedViewById(ViewIds.topbar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FeedbackActivity.this.finish();
            }
        });
        ((Button)this._$_findCachedViewById(ViewIds.btn_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // A LENGTH_LONG toast stays on screen after the finish() that follows closes this
                // activity.
                Toast.makeText(FeedbackActivity.this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show();
                FeedbackActivity.this.finish();
            }
        });
    }

    /**
     * Same lazy id-to-view cache as AboutUsActivity; the map is only allocated on the first
     * lookup.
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
