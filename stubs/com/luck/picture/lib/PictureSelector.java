// Stand-in for the unserved PictureSelector 2.x picker library: entry point.
package com.luck.picture.lib;

import android.app.Activity;

import com.luck.picture.lib.config.PictureMimeType;

public final class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        if (chooseMode != PictureMimeType.ofImage()) {
            throw new UnsupportedOperationException("only images can be picked, mode " + chooseMode);
        }
        return new PictureSelectionModel(activity);
    }
}
