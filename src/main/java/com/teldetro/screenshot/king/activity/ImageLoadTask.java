package com.teldetro.screenshot.king.activity;

import android.graphics.Bitmap;

import com.muzhi.camerasdk.library.utils.PhotoUtils;

/**
 * Decodes the edited image off the UI thread. It points the thumbnail's click at the new path,
 * then posts the bitmap swap to the UI thread.
 */
final class ImageLoadTask implements Runnable {
    final String imagePath;

    final ImagePickResultCallback callback;

    ImageLoadTask(ImagePickResultCallback imagePickResultCallback, String str) {
        callback = imagePickResultCallback;
        imagePath = str;
    }

    @Override
    public final void run() {
        Bitmap bitmap = PhotoUtils.getBitmap(imagePath);
        callback.imageView.setOnClickListener(new ItemClickListener(this));
        callback.activity.runOnUiThread(new AddThumbnailRunnable(this, bitmap));
    }
}
