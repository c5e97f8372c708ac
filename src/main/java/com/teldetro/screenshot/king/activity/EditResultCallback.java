/*
 * Handles the picture editor's result for one thumbnail. On RESULT_OK with a non-empty "path"
 * extra, it shows loading and starts an ImageLoadTask thread that decodes that file and updates
 * the stored ImageView.
 */
package com.teldetro.screenshot.king.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

final class EditResultCallback implements ActivityResultCallback<ActivityResult> {
    final ImageView imageView;
    final SplicingNextActivity activity;

    EditResultCallback(SplicingNextActivity splicingNextActivity, ImageView imageView) {
        this.activity = splicingNextActivity;
        this.imageView = imageView;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            Intent intent = result.getData();
            String stringExtra = intent.getStringExtra("path");
            // A cancelled edit, missing data, or a null or empty path leaves the thumbnail
            // unchanged and shows no loading.
            if (!(stringExtra == null || stringExtra.length() == 0)) {
                this.activity.showLoading("");
                new Thread(new ImageLoadTask(this, stringExtra)).start();
            }
        }
    }
}
