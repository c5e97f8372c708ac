/*
 * Runs on the UI thread once an edited image is decoded. It hides loading, records the edited path
 * so onDestroy deletes it, shows the bitmap in the edited thumbnail, and makes that thumbnail's
 * next click edit the new path.
 */
package com.teldetro.screenshot.king.activity;

import android.graphics.Bitmap;

final class AddThumbnailRunnable implements Runnable {
    final Bitmap bitmap;

    final ImageLoadTask loadTask;

    AddThumbnailRunnable(ImageLoadTask imageLoadTask, Bitmap bitmap) {
        loadTask = imageLoadTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        loadTask.callback.activity.dismissLoading();
        SplicingNextActivity.getAddedPaths(loadTask.callback.activity).add(loadTask.imagePath);
        loadTask.callback.imageView.setImageBitmap(bitmap);
        loadTask.callback.imageView.setOnClickListener(new ItemClickListener(loadTask));
    }
}
