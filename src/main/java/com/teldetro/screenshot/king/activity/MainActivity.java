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
import com.luck.picture.lib.h1.j_2;
import com.luck.picture.lib.k0;
import com.luck.picture.lib.l0;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import i.i_2;
import i.m;

import java.util.HashMap;
import java.util.List;

public final class MainActivity extends AdBaseActivity {


    private View lastClickedView;

    /**
     * Type 0 opens SplicingActivity with every selected path. Types 1 to 4 open
     * PictureEditActivity with the first result's path and the type.
     */
    private final void openPictureSelector( final boolean singleSelect, final int type) {
        k0 selector = l0.a(this).d(com.luck.picture.lib.b1.a.q());
        selector.c(false);
        selector.g(R.style.pictureSelectStyle);
        selector.b(GlideImageLoader.getInstance());
        if(singleSelect) {
            selector.f(1);
        } else {
            selector.f(2);
            selector.e(2);
            selector.d(9);
        }

        selector.a(new j_2() {
            @Override
            public void onCancel() {

            }

            @Override
            public void a(List result) {
                if(type != 0) {

                    // result.get(0) assumes at least one picture was selected.
                    org.jetbrains.anko.c.a.c(MainActivity.this, PictureEditActivity.class, new i_2[]{m.a("path", PathUtils.getFilePath((com.luck.picture.lib.e1.a)result.get(0))), m.a("isSplicing", Boolean.valueOf(false)), m.a("type", type)});
                } else {
                    org.jetbrains.anko.c.a.c(MainActivity.this, SplicingActivity.class, new i_2[]{m.a("paths", PathUtils.getFilePaths(result))});
                }

            }
        });
    }

    private void initBannerAd() {
        // Set by the launcher's config check or by a failed SDK init. When it is true, no ads are
        // loaded.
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
        // Fades in, since the launcher finishes with no exit animation.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initBannerAd();
        ((QMUIAlphaImageButton)this._$_findCachedViewById(ViewIds.ib_mine)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                org.jetbrains.anko.c.a.c(MainActivity.this, MineActivity.class, new i_2[0]);
            }
        });
    }

    private HashMap _$_findViewCache;

    /**
     * Caches each view by id after its first lookup. A null result is looked up again on the next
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



    /**
     * Public with one View parameter, the signature an android:onClick handler needs. Maps each
     * button to a selector type. Any other view is ignored.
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
