/*
 * Home screen that sends image buttons to a gallery picker and then to an editing screen.
 * imageBtnClick maps the clicked button to a mode. Splicing opens a multi-select of 2 to 9 images
 * and passes every path to SplicingActivity. The four edit buttons open a single-select and pass
 * the chosen path with type 1 to 4 to PictureEditActivity. initView plays a fade transition,
 * requests a full-screen video load and a banner unless ads are disabled, and links the mine
 * button to MineActivity.
 */
package com.teldetro.screenshot.king.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.ads.AdBaseActivity;
import com.teldetro.screenshot.king.ads.AdManager;
import com.teldetro.screenshot.king.activity.picture.edit.PictureEditActivity;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.util.GlideImageLoader;
import com.teldetro.screenshot.king.util.PathUtils;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.HashMap;
import java.util.List;

public final class MainActivity extends AdBaseActivity {


    private View lastClickedView;

    /**
     * type 0 means splicing and is only used with singleSelect false; any other type is treated as
     * an edit type. The camera entry is turned off, so only existing gallery images can be picked.
     */
    private final void openPictureSelector( final boolean singleSelect, final int type) {
        PictureSelectionModel selector = PictureSelector.create(this).openGallery(PictureMimeType.ofImage());
        selector.isCamera(false);
        selector.theme(R.style.pictureSelectStyle);
        selector.imageEngine(GlideImageLoader.getInstance());
        if(singleSelect) {
            selector.selectionMode(PictureConfig.SINGLE);
        } else {
            selector.selectionMode(PictureConfig.MULTIPLE);
            selector.minSelectNum(2);
            selector.maxSelectNum(9);
        }

        // onCancel does nothing, so backing out of the picker leaves the user on this screen.
        selector.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onResult(List result) {
                // Example: the ib_edit_type3 button calls openPictureSelector(true, 3). The result
                // then holds one item, and PictureEditActivity receives its path, isSplicing false
                // and type 3.
                if(type != 0) {

                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, PictureEditActivity.class, new Pair[]{TuplesKt.to("path", PathUtils.getFilePath((LocalMedia)result.get(0))), TuplesKt.to("isSplicing", Boolean.valueOf(false)), TuplesKt.to("type", type)});
                } else {
                    // The picker enforces at least 2 images in multiple mode, so SplicingActivity
                    // receives between 2 and 9 paths.
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, SplicingActivity.class, new Pair[]{TuplesKt.to("paths", PathUtils.getFilePaths(result))});
                }

            }
        });
    }

    /**
     * Returns at once when adDisable is true, so with ads off neither the video load nor the
     * banner is requested.
     */
    private void initBannerAd() {
        if (AdConfig.adDisable) {
            return;
        }
        AdManager manager = AdManager.getInstance();
        manager.attach(this);
        manager.loadFullScreenVideo(false);

        manager = AdManager.getInstance();
        manager.attach(this);
        manager.showBannerAd((FrameLayout)this._$_findCachedViewById(ViewIds.banner_container));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {
        // Fade animations for entering this screen; LauncherActivity.finish() turns off its own
        // transition so the two do not combine.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initBannerAd();
        ((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_mine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(MainActivity.this, MineActivity.class, new Pair[0]);
            }
        });
    }

    private HashMap _$_findViewCache;

    /**
     * Same lazy id-to-view cache as the other activities; the banner container and the buttons are
     * all looked up through it.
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



    /**
     * Compares the clicked view with the cached buttons in order. A null view, or one that matches
     * none of the five buttons, does nothing.
     */
    public final void imageBtnClick(final View view) {
        lastClickedView = view;
        if(view != null) {
            if (view.equals((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_splicing))) {
                openPictureSelector(false, 0);
            } else if (view.equals((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_edit_type1))) {
                openPictureSelector(true, 1);
            } else if (view.equals((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_edit_type2))) {
                openPictureSelector(true, 2);
            } else if (view.equals((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_edit_type3))) {
                openPictureSelector(true, 3);
            } else if (view.equals((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_edit_type4))) {
                openPictureSelector(true, 4);
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
