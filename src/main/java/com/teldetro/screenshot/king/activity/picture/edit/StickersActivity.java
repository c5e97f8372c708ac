/*
 * Lets the user place stickers on one step of the shared edit history and, on confirm, stores the
 * result as the new latest step. initView reads the step index from the starting intent, shows
 * that step's bitmap in a BeautifyImageView and fills a three-column grid from getXiaoImageList.
 * Tapping an item adds the getDaImageList entry at the same position. Back closes with no result,
 * and OK trims the pool after the step, appends the view's current bitmap and returns RESULT_OK.
 */
package com.teldetro.screenshot.king.activity.picture.edit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.ads.AdBaseActivity;
import com.teldetro.screenshot.king.adapter.PictureIconAdapter;
import com.teldetro.screenshot.king.util.PickerResources;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.yyx.beautifylib.view.BeautifyImageView;

import java.util.HashMap;
import java.util.List;

/**
 * 贴纸
 *
 */
public final class StickersActivity extends AdBaseActivity {

    /**
     * Views by id, filled on first lookup by findCachedView.
     */
    private HashMap viewCache;

    /**
     * 返回布局资源id
     *
     * @return 布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_edit_stickers;
    }

    /**
     * Activity界面初始化
     */
    @Override
    protected void initView() {
        int currentStep = getIntent().getIntExtra("currentStep", -1);
        // A missing extra yields -1 and closes the screen before the pool is indexed.
        if (currentStep == -1) {
            finish();
            return;
        }
        initStatusBar();

        BeautifyImageView imageView = (BeautifyImageView) this.findCachedView(ViewIds.biv_picture_edit);
        imageView.setImage(PickerResources.bitmapPool.get(currentStep));

        // Indexed by the grid's click position, so it must line up with getXiaoImageList and be at
        // least as long, or get throws.
        List list = PickerResources.getDaImageList();
        BaseQuickAdapter<Integer, BaseViewHolder> pictureIconAdapter = new PictureIconAdapter(PickerResources.getXiaoImageList());
        pictureIconAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ((BeautifyImageView) StickersActivity.this.findCachedView(ViewIds.biv_picture_edit)).addSticker(((Number) list.get(position)).intValue());
            }
        });

        RecyclerView itemRecycler = (RecyclerView) StickersActivity.this.findCachedView(ViewIds.recycler_picture_edit_item);
        // Three icons per row.
        itemRecycler.setLayoutManager(new GridLayoutManager(StickersActivity.this, 3));
        itemRecycler.setAdapter(pictureIconAdapter);

        QMUIAlphaImageButton imageBtnBack = (QMUIAlphaImageButton) this.findCachedView(ViewIds.ib_picture_edit_item_back);
        imageBtnBack.setOnClickListener(new View.OnClickListener() { // back
            public final void onClick(View view) {
                // No setResult, so the caller sees RESULT_CANCELED and keeps its step.
                StickersActivity.this.finish();
            }
        });

        QMUIAlphaImageButton imageBtnOK = (QMUIAlphaImageButton) this.findCachedView(ViewIds.ib_picture_edit_item_sure);
        imageBtnOK.setOnClickListener(new View.OnClickListener() { // OK
            public final void onClick(View view) {
                // 删除当前步骤后面的备份
                if (currentStep < PickerResources.bitmapPool.size() - 1) {
                    // Removes count - 1 entries to leave indices 0..currentStep; e.g. size 4 and
                    // currentStep 1 give count 3, two removals and size 2, and the append makes
                    // the new step index 2.
                    int count = PickerResources.bitmapPool.size() - currentStep;
                    for (int i = 1; i < count; ++i) {
                        PickerResources.bitmapPool.removeLast();
                    }
                }
                BeautifyImageView imageView = (BeautifyImageView) StickersActivity.this.findCachedView(ViewIds.biv_picture_edit);
                Bitmap bitmap = imageView.getCurrentBitmap();
                PickerResources.bitmapPool.addLast(bitmap);
                // RESULT_OK makes the opener select and show the appended last entry.
                StickersActivity.this.setResult(Activity.RESULT_OK);
                StickersActivity.this.finish();
            }
        });
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }
}
