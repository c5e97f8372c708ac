// Stand-in for the unserved PictureSelector 2.x picker library: picker outcome, on the main thread.
package com.luck.picture.lib.listener;

import java.util.List;

public interface OnResultCallbackListener<T> {
    void onResult(List<T> result);

    void onCancel();
}
