/*
 * First splicing screen. It takes the image paths from the "paths" extra, decodes each on a worker
 * thread, and adds it to both a vertical and a horizontal strip; a radio group chooses which
 * strip's scroll view is visible. The "next" button sends the same paths and the vertical choice
 * to SplicingNextActivity for a result, and closes this screen when that one reports RESULT_OK. A
 * banner ad is shown once the preview has started loading, and views are found once and kept in a
 * map by id.
 */
package com.teldetro.screenshot.king.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.ads.AdBaseActivity;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 拼接
 */
public final class SplicingActivity extends AdBaseActivity {
    /**
     * Set only in initView, from a non-empty extra; the worker thread and goToNext both read it.
     */
    private ArrayList<String> picPaths;
    /**
     * Id-to-View cache for findViewCached, created on the first lookup.
     */
    private HashMap         viewCache;

    /**
     * Read by the worker thread in setupPreview.
     */
    public static final ArrayList getPicPaths(SplicingActivity activity) {
        return activity.picPaths;
    }

    /**
     * Called by the top-bar next button's listener.
     */
    public static final void confirmNext(SplicingActivity activity) {
        activity.goToNext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splicing;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("拼接");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplicingActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightTextButton("下一步", R.id.top_bar_right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplicingActivity.confirmNext(SplicingActivity.this);
            }
        });
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("paths");
        // With no paths there is nothing to splice, so the screen closes before setupPreview or
        // any ad runs.
        if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
            finish();
            return;
        }
        // Must be set before setupPreview, whose thread iterates this list.
        this.picPaths = stringArrayListExtra;
        setupPreview();
        initAd();
        showBannerAd((FrameLayout) findViewCached(ViewIds.bannerContainer));
    }

    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    /**
     * Clears both strips, then fills both off the UI thread, so switching direction later needs no
     * reload.
     */
    private final void setupPreview() {
        ((LinearLayout) findViewCached(ViewIds.ll_splicing_v)).removeAllViews();
        ((LinearLayout) findViewCached(ViewIds.ll_splicing_h)).removeAllViews();
        showLoading("");
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Each image is decoded once, and the same Bitmap goes into two ImageViews, one
                // per strip, because a View can have only one parent.
                Iterator it = SplicingActivity.getPicPaths(SplicingActivity.this).iterator();
                while (it.hasNext()) {
                    Bitmap bitmap = PhotoUtils.getBitmap((String) it.next());
                    final ImageView imageView = new ImageView(SplicingActivity.this);
                    final ImageView imageView2 = new ImageView(SplicingActivity.this);
                    imageView.setImageBitmap(bitmap);
                    imageView2.setImageBitmap(bitmap);
                    // Adds are posted to the UI thread because the strips may only be changed
                    // there. Posts run in order, so the strips keep the list order.
                    SplicingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public final void run() {
                            ((LinearLayout) SplicingActivity.this.findViewCached(ViewIds.ll_splicing_v)).addView(imageView);
                            ((LinearLayout) SplicingActivity.this.findViewCached(ViewIds.ll_splicing_h)).addView(imageView2);
                        }
                    });
                }
                // Posted after every add, so loading is dismissed only once all images are in
                // place.
                SplicingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        SplicingActivity.this.dismissLoading();
                    }
                });
            }
        }).start();
        ((RadioGroup) findViewCached(ViewIds.splicingDirectionGroup)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Horizontal shows the HorizontalScrollView and hides the ScrollView; vertical
                // does the reverse. Any other id changes nothing.
                if (i == R.id.rb_splicing_h) {
                    ScrollView scrollView = (ScrollView) SplicingActivity.this.findViewCached(ViewIds.sl_splicing);
                    scrollView.setVisibility(View.GONE);
                    HorizontalScrollView horizontalScrollView = (HorizontalScrollView) SplicingActivity.this.findViewCached(ViewIds.hsl_splicing);
                    horizontalScrollView.setVisibility(View.VISIBLE);
                } else if (i == R.id.rb_splicing_v) {
                    ScrollView scrollView2 = (ScrollView) SplicingActivity.this.findViewCached(ViewIds.sl_splicing);
                    scrollView2.setVisibility(View.VISIBLE);
                    HorizontalScrollView horizontalScrollView2 = (HorizontalScrollView) SplicingActivity.this.findViewCached(ViewIds.hsl_splicing);
                    horizontalScrollView2.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Forwards the same list and the checked state of the vertical button as "vertical".
     * SplicingNextActivity falls back to vertical if that extra is missing.
     */
    private final void goToNext() {
        Intent intent = new Intent(this, SplicingNextActivity.class);
        ArrayList<String> arrayList = this.picPaths;
        intent.putExtra("paths", arrayList);
        RadioButton radioButton = (RadioButton) findViewCached(ViewIds.rb_splicing_v);
        intent.putExtra("vertical", radioButton.isChecked());
        startForResult(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                // The next screen sets RESULT_OK after a save, so this screen closes as well.
                if (result.getResultCode() == RESULT_OK) {
                    SplicingActivity.this.finish();
                }
            }
        });
    }
}
