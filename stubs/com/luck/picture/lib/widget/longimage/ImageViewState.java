// Stand-in for the unserved PictureSelector 2.x picker library: initial scale, centre and rotation.
package com.luck.picture.lib.widget.longimage;

import android.graphics.PointF;

public final class ImageViewState {
    final float scale;
    final PointF center;
    final int orientation;

    /** center is in source pixels; scale is clamped to what the view allows; orientation in degrees. */
    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.orientation = orientation;
    }
}
