/*
 * Set on a thumbnail after an edit. It hands the same activity and ImageView to launchEditor, so
 * each further edit again replaces that thumbnail's bitmap.
 */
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
        EditResultCallback editResultCallback = loadTask.callback;
        SplicingNextActivity.launchEditor(editResultCallback.activity, editResultCallback.imageView, loadTask.imagePath);
    }
}
