package com.teldetro.screenshot.king.activity;

import android.graphics.Bitmap;

import com.muzhi.camerasdk.library.utils.PhotoUtils;

/**
 * Decodes the edited image off the UI thread, then posts the bitmap swap, and the thumbnail's
 * click on the new path, to the UI thread.
 */
final class ImageLoadTask implements Runnable {
    final String imagePath;

    final EditResultCallback callback;

    ImageLoadTask(EditResultCallback editResultCallback, String str) {
        callback = editResultCallback;
        imagePath = str;
    }

    @Override
    public final void run() {
        Bitmap bitmap = PhotoUtils.getBitmap(imagePath);
        callback.activity.runOnUiThread(new AddThumbnailRunnable(this, bitmap));
    }
}
