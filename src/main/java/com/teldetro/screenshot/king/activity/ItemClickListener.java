package com.teldetro.screenshot.king.activity;

import android.view.View;

// Opens the editor again, now on the edited image
final class ItemClickListener implements View.OnClickListener {
    final ImageLoadTask loadTask;

    ItemClickListener(ImageLoadTask imageLoadTask) {
        loadTask = imageLoadTask;
    }

    @Override
    public final void onClick(View view) {
        ImagePickResultCallback imagePickResultCallback = loadTask.callback;
        // Passes the same ImageView, so a further edit replaces this thumbnail again and its path
        // is also tracked for deletion.
        SplicingNextActivity.launchEditor(imagePickResultCallback.activity, imagePickResultCallback.imageView, loadTask.imagePath);
    }
}
