/*
 * Second splicing screen. It shows the paths from the "paths" extra as one strip, vertical or
 * horizontal by the "vertical" extra, lets any thumbnail be edited, and saves the strip as one
 * JPEG. The save button calls requestSave for the video ad; onAdFinished then posts postSave,
 * which captures and writes on a worker thread. Edits come back through EditResultCallback,
 * ImageLoadTask and AddThumbnailRunnable, which swap the thumbnail's bitmap and record the edited
 * file in addedPaths for deletion in onDestroy. A one-time hint overlay and a banner ad are set up
 * in initView.
 */
package com.teldetro.screenshot.king.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.contract.ActivityResultContracts;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.ads.AdBaseActivity;
import com.teldetro.screenshot.king.activity.picture.edit.PictureEditActivity;
import com.teldetro.screenshot.king.util.ImageSaver;
import com.teldetro.screenshot.king.util.SpHelper;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 拼接下一步
 */
public final class SplicingNextActivity extends AdBaseActivity {
    /**
     * Files written by the editor for edited thumbnails, filled by AddThumbnailRunnable and
     * deleted in onDestroy. It is created at construction, so the list exists before any edit
     * returns.
     */
    private final ArrayList<String> addedPaths = new ArrayList<>();
    /**
     * Paths from the "paths" extra. It is set only when that list is non-empty; otherwise the
     * screen finishes.
     */
    private ArrayList<String> picPaths;
    private HashMap         viewCache;
    /**
     * Defaults to true when the caller sends no "vertical" extra. It picks both the strip that is
     * filled and the strip that is saved.
     */
    private boolean vertical = true;

    /**
     * Static accessors like this one let the helper classes and anonymous runnables reach private
     * state.
     */
    public static final ArrayList getAddedPaths(SplicingNextActivity activity) {
        return activity.addedPaths;
    }

    public static final ArrayList getPicPaths(SplicingNextActivity activity) {
        return activity.picPaths;
    }

    public static final boolean isVertical(SplicingNextActivity activity) {
        return activity.vertical;
    }

    /**
     * Used by thumbnail clicks and by ItemClickListener after an edit.
     */
    public static final void launchEditor(SplicingNextActivity activity, ImageView imageView, String path) {
        activity.openPictureEditor(imageView, path);
    }

    /**
     * Called from the runnable posted in onAdFinished.
     */
    public static final void postSave(SplicingNextActivity activity) {
        activity.saveSplicedImage();
    }

    /**
     * The save button goes through showVideoAd first. Saving itself starts from onAdFinished.
     */
    public static final void requestSave(SplicingNextActivity activity, boolean isVipAvailable, boolean needRegister) {
        // Both flags pass straight to showVideoAd; the save button passes false for each.
        activity.showVideoAd(isVipAvailable, needRegister);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splicing_next;
    }

    @Override
    protected void initView() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setTitle("预览");
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplicingNextActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightImageButton(R.mipmap.ic_splicing_save, R.id.top_bar_right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SplicingNextActivity.requestSave(SplicingNextActivity.this, false, false);
            }
        });
        ArrayList<String> stringArrayListExtra = getIntent().getStringArrayListExtra("paths");
        // With no paths there is nothing to preview or save, so the screen closes before loading
        // or ads.
        if (stringArrayListExtra == null || stringArrayListExtra.isEmpty()) {
            finish();
            return;
        }
        this.picPaths = stringArrayListExtra;
        this.vertical = getIntent().getBooleanExtra("vertical", this.vertical);
        // Vertical hides the horizontal scroll view and fills ll_splicing_v; horizontal hides the
        // ScrollView and fills ll_splicing_h. In both calls the first argument is the container to
        // hide.
        if (this.vertical) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewCached(ViewIds.hsl_splicing);
            LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.ll_splicing_v);
            loadThumbnails(horizontalScrollView, linearLayout);
        } else {
            ScrollView scrollView = (ScrollView) findViewCached(ViewIds.sl_splicing);
            LinearLayout linearLayout2 = (LinearLayout) findViewCached(ViewIds.ll_splicing_h);
            loadThumbnails(scrollView, linearLayout2);
        }
        setupHint();
        initAd();
        showBannerAd((FrameLayout) findViewCached(ViewIds.bannerContainer));
    }

    /**
     * Same id cache as in SplicingActivity: a null lookup is stored but looked up again on the
     * next call.
     */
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
     * Shows the hint overlay until its button is tapped once. The "splicingHint" flag in the
     * "screenshotKing" preferences defaults to true and then stays false, so later visits hide the
     * overlay at once.
     */
    private final void setupHint() {
        final SpHelper spHelper = new SpHelper(this, "screenshotKing");
        if (spHelper.getBoolean("splicingHint", true)) {
            ((TextView) findViewCached(ViewIds.splicingHintButton)).setOnClickListener(new View.OnClickListener() {
                @Override public final void onClick(View view) {
                    // Stores false before hiding, so the hint stays hidden on every later visit.
                    spHelper.putBoolean("splicingHint", false);
                    FrameLayout frameLayout = (FrameLayout) SplicingNextActivity.this.findViewCached(ViewIds.fl_splicing_hint);
                    frameLayout.setVisibility(View.GONE);
                }
            });
        } else {
            FrameLayout frameLayout = (FrameLayout) findViewCached(ViewIds.fl_splicing_hint);
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the other direction's container, clears the target strip, and fills it with decoded
     * images on a worker thread. Each add is posted in sequence, so the list order is kept.
     */
    private final void loadThumbnails(final View view, final LinearLayout linearLayout) {
        view.setVisibility(View.GONE);
        linearLayout.removeAllViews();
        showLoading("");
        new Thread(new Runnable() {
            @Override
            public final void run() {
                Iterator it = SplicingNextActivity.getPicPaths(SplicingNextActivity.this).iterator();
                while (it.hasNext()) {
                    // Captured per image so each thumbnail's click edits its own path, not the
                    // last one in the loop.
                    final String str = (String) it.next();
                    Bitmap bitmap = PhotoUtils.getBitmap(str);
                    final ImageView imageView = new ImageView(SplicingNextActivity.this);
                    imageView.setImageBitmap(bitmap);
                    // Tapping a thumbnail opens the editor; the edit result later replaces this
                    // ImageView's bitmap.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override public final void onClick(View view) {
                            SplicingNextActivity splicingNextActivity = SplicingNextActivity.this;
                            ImageView clickedView = imageView;
                            SplicingNextActivity.launchEditor(splicingNextActivity, clickedView, str);
                        }
                    });
                    SplicingNextActivity.this.runOnUiThread(new Runnable() {
                        @Override public final void run() {
                            linearLayout.addView(imageView);
                        }
                    });
                }
                // Queued after every add, so loading hides only after the last thumbnail is in.
                SplicingNextActivity.this.runOnUiThread(new Runnable() {
                    @Override public final void run() {
                        SplicingNextActivity.this.dismissLoading();
                    }
                });
            }
        }).start();
    }

    /**
     * The result goes to EditResultCallback, which updates the given ImageView.
     */
    private final void openPictureEditor(ImageView imageView, String str) {
        // Sends the path and isSplicing=true to PictureEditActivity. Each call makes a new
        // EditResultCallback bound to this ImageView.
        Intent intent = new Intent(this, PictureEditActivity.class);
        intent.putExtra("path", str);
        intent.putExtra("isSplicing", true);
        startForResult(intent, new EditResultCallback(this, imageView));
    }

    /**
     * Captures the strip of the chosen direction as one bitmap and saves it as a JPEG. It then
     * returns -1 (RESULT_OK), which makes SplicingActivity close too. A failed write keeps both
     * screens open.
     */
    private final void saveSplicedImage() {
        // Loading stays up until the write ends; both the failure and success branches dismiss it.
        showLoading("");
        new Thread(new Runnable() {
            @Override public final void run() {
                Bitmap bitmap;
                // Captures the same strip that loadThumbnails filled, chosen by the stored
                // vertical flag.
                if (SplicingNextActivity.isVertical(SplicingNextActivity.this)) {
                    bitmap = ImageSaver.captureView((LinearLayout) SplicingNextActivity.this.findViewCached(ViewIds.ll_splicing_v));
                } else {
                    bitmap = ImageSaver.captureView((LinearLayout) SplicingNextActivity.this.findViewCached(ViewIds.ll_splicing_h));
                }
                // A null path means the write failed. It is final so the UI runnable can read it.
                final String path = ImageSaver.saveJpeg(SplicingNextActivity.this, bitmap);
                SplicingNextActivity.this.runOnUiThread(new Runnable() {
                    @Override public final void run() {
                        SplicingNextActivity.this.dismissLoading();
                        // Failure only shows a toast, so the screen stays open and the user can
                        // try saving again.
                        if (path == null) {
                            Toast.makeText(SplicingNextActivity.this, "保存失败~", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(SplicingNextActivity.this, "保存成功~", Toast.LENGTH_SHORT).show();
                        SplicingNextActivity.this.setResult(RESULT_OK);
                        SplicingNextActivity.this.finish();
                    }
                });
            }
        }).start();
    }

    /**
     * After the ad ends, the save is posted through the top bar, so it starts from the UI thread's
     * queue rather than inside the ad callback.
     */
    @Override
    protected void onAdFinished() {
        super.onAdFinished();
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).post(new Runnable() {
            @Override
            public final void run() {
                SplicingNextActivity.postSave(SplicingNextActivity.this);
            }
        });
    }

    /**
     * Runs after super.onDestroy. Only edited files recorded in addedPaths are removed; the
     * originals in picPaths and the saved spliced JPEG are never recorded there, so they stay.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remove the images produced by the editor
        for (String path : this.addedPaths) {
            ImageSaver.deleteImageByPath(this, path);
        }
    }
}
