// Stand-in for the unserved PictureSelector 2.x picker library: picker options and launch.
package com.luck.picture.lib;

import android.app.Activity;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;

public final class PictureSelectionModel {
    final Activity activity;
    int themeRes;
    ImageEngine engine;
    boolean single;
    int minSelectNum;
    int maxSelectNum = 9;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
    }

    // The picker has no camera cell.
    public PictureSelectionModel isCamera(boolean enable) {
        return this;
    }

    public PictureSelectionModel theme(int styleRes) {
        themeRes = styleRes;
        return this;
    }

    public PictureSelectionModel imageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    /** 1 = single (a tap returns at once), 2 = multiple. */
    public PictureSelectionModel selectionMode(int mode) {
        single = mode == 1;
        return this;
    }

    public PictureSelectionModel minSelectNum(int min) {
        minSelectNum = min;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        maxSelectNum = max;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        activity.runOnUiThread(() -> new PictureSelectorDialog(this, listener).show());
    }
}
