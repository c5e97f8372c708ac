// Stand-in for the unserved PictureSelector 2.x picker library: image load progress.
package com.luck.picture.lib.listener;

public interface OnImageCompleteCallback {
    void onShowLoading();

    void onHideLoading();
}
