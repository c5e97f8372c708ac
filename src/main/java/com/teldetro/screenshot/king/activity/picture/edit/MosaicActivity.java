/*
 * Lets the user apply mosaic to one step of the shared edit history and, on confirm, stores the
 * result as the new latest step. initView reads the step index from the starting intent, loads
 * that step's bitmap from PickerResources.bitmapPool into a MosaicView and wires four buttons.
 * Clear and undo act on the view, and back closes without a result. OK trims the pool after the
 * step, appends the view's bitmap and returns RESULT_OK. Views are looked up once through
 * findCachedView and reused after that.
 */
package com.teldetro.screenshot.king.activity.picture.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.ads.AdBaseActivity;
import com.teldetro.screenshot.king.util.PickerResources;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.yyx.beautifylib.view.mosaic.MosaicView;

import java.util.HashMap;

/**
 * 马赛克
 *
 */
public final class MosaicActivity extends AdBaseActivity {

    /**
     * Maps view ids, as boxed ints, to the views findCachedView has found; it is created on first
     * use.
     */
    private HashMap viewCache;

    /**
     * 返回布局资源id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_edit_mosaic;
    }

    /**
     * Activity界面初始化
     */
    @Override
    protected void initView() {
        // -1 is the default when the extra is absent, and the screen then closes before the pool
        // is indexed.
        int currentStep = getIntent().getIntExtra("currentStep", -1);
        if (currentStep == -1) {
            finish();
            return;
        }
        initStatusBar();

        MosaicView mosaicView = (MosaicView) findCachedView(ViewIds.mv_picture_edit);
        // The shown bitmap is the requested step, which is not the pool's last entry when the main
        // screen has undone steps.
        mosaicView.setImageBitmap(PickerResources.bitmapPool.get(currentStep));

        QMUIAlphaImageButton imageBtnClear = (QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_item_clear);
        imageBtnClear.setOnClickListener(new View.OnClickListener() { // Clear
            @Override
            public final void onClick(View v) {
                ((MosaicView) MosaicActivity.this.findCachedView(ViewIds.mv_picture_edit)).clear();
            }
        });

        QMUIAlphaImageButton imageBtnUndo = (QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_item_undo);
        imageBtnUndo.setOnClickListener(new View.OnClickListener() { // Undo
            @Override
            public final void onClick(View v) {
                ((MosaicView) MosaicActivity.this.findCachedView(ViewIds.mv_picture_edit)).undo();
            }
        });

        QMUIAlphaImageButton imageBtnBack = (QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_item_back);
        imageBtnBack.setOnClickListener(new View.OnClickListener() { // Back
            @Override
            public final void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED, so the caller
                // keeps its step index and the pool is unchanged.
                MosaicActivity.this.finish();
            }
        });

        QMUIAlphaImageButton imageBtnOK = (QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_item_sure);
        imageBtnOK.setOnClickListener(new View.OnClickListener() { // OK
            @Override
            public final void onClick(View v) {
                // 删除当前步骤后面的备份
                if (currentStep < PickerResources.bitmapPool.size() - 1) {
                    // count - 1 entries are removed, leaving indices 0..currentStep; e.g. size 5
                    // and currentStep 2 give count 3, two removals and size 3, and the append
                    // below makes the new bitmap index 3.
                    int count = PickerResources.bitmapPool.size() - currentStep;
                    for (int i = 1; i < count; ++i) {
                        PickerResources.bitmapPool.removeLast();
                    }
                }
                MosaicView mosaicView = (MosaicView) MosaicActivity.this.findCachedView(ViewIds.mv_picture_edit);
                Bitmap bitmap = mosaicView.getImageBitmap();
                PickerResources.bitmapPool.addLast(bitmap);
                // RESULT_OK makes the opener move its step index to the pool's last entry, which
                // is the bitmap just appended.
                MosaicActivity.this.setResult(Activity.RESULT_OK);
                MosaicActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A null from findViewById is stored too, but get then returns null again, so such an id
        // is looked up anew on each call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
