/*
 * Hosts a picture editing session whose history lives in PickerResources.bitmapPool; initView
 * decodes the file named by the "path" extra on a worker thread as step 0, and stepIndex marks the
 * step on screen. The graffiti, written, stickers and mosaic buttons start separate editors with
 * that index, and on RESULT_OK stepIndex jumps to the pool's last entry, where the editor put its
 * result. Undo and redo only move stepIndex within the pool. Saving renders the current step at
 * the source file's pixel size on a worker thread, either after the video ad finishes or, in
 * splicing mode, from the sure button, which returns the saved path.
 */
package com.teldetro.screenshot.king.activity.picture.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;

import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.ViewIds;
import com.teldetro.screenshot.king.ads.AdBaseActivity;
import com.teldetro.screenshot.king.util.ImageSaver;
import com.teldetro.screenshot.king.util.PickerResources;
import com.muzhi.camerasdk.library.utils.PhotoUtils;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 图片编辑
 *
 */
public final class PictureEditActivity extends AdBaseActivity {

    /**
     * Source file path from the "path" extra; used to decode step 0 and, when saving, to read the
     * target width and height.
     */
    private String imagePath;
    /**
     * Index into bitmapPool of the bitmap in iv_picture_edit; 0 is the decoded original and also
     * the Java default, so a fresh screen starts there.
     */
    private int stepIndex;
    /**
     * Cache of views by id, filled lazily by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onAdFinished() {
        // post queues saveImage on the UI thread to run after this callback returns; the button
        // only serves as a handle to the main thread's queue.
        super.onAdFinished();
        ((QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_back)).post(new Runnable() {
            @Override
            public final void run() {
                PictureEditActivity.callSaveImage(PictureEditActivity.this);
            }
        });
    }

    /**
     * Holding the compare button hides the edited image, and releasing it (or a cancelled touch)
     * shows the image again.
     * Returning true consumes ACTION_DOWN, which is needed to receive the later ACTION_UP.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final void setupHideOnTouch() {
        QMUIAlphaImageButton imageBtnShow = (QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_compare);
        imageBtnShow.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                ImageView imageView;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView = (ImageView) PictureEditActivity.this.findCachedView(ViewIds.iv_picture_edit);
                        // iv_picture_edit_original was given the unedited step-0 bitmap in
                        // initView, while this view shows the current step.
                        imageView.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        imageView = (ImageView) PictureEditActivity.this.findCachedView(ViewIds.iv_picture_edit);
                        imageView.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    private final void openEditor(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        // Editors read this as currentStep and trim any steps after it before appending;
        // MosaicActivity and StickersActivity close at once on -1, their default.
        intent.putExtra("currentStep", stepIndex);
        startForResult(intent, new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult it) {
                if (it.getResultCode() == Activity.RESULT_OK) {
                    LinkedList<Bitmap> pool = PickerResources.bitmapPool;
                    if (!pool.isEmpty()) {
                        // The editor appended its result last, so the new step is size - 1; e.g. a
                        // pool of 4 with stepIndex 1 is trimmed to 2 and grown to 3, giving
                        // stepIndex 2. The isEmpty guard keeps the index from becoming -1.
                        PictureEditActivity.setStepIndex(PictureEditActivity.this, pool.size() - 1);
                        ImageView imageView = (ImageView) PictureEditActivity.this.findCachedView(ViewIds.iv_picture_edit);
                        imageView.setImageBitmap(pool.get(PictureEditActivity.getStepIndex(PictureEditActivity.this)));
                    }
                }
            }
        });
    }

    private final void undo() {
        // Step 0 is the original picture, so undo stops there.
        if (stepIndex <= 0) {
            return;
        }
        --stepIndex;
        ImageView imageView = (ImageView) this.findCachedView(ViewIds.iv_picture_edit);
        imageView.setImageBitmap(PickerResources.bitmapPool.get(stepIndex));
    }

    private final void redo() {
        LinkedList<Bitmap> pool = PickerResources.bitmapPool;
        if (pool.isEmpty()) {
            return;
        }
        // Steps past stepIndex stay in the pool until an editor's OK trims them, so redo can walk
        // forward as far as size - 1.
        if (stepIndex < pool.size() - 1) {
            ++stepIndex;
            ImageView imageView = (ImageView) this.findCachedView(ViewIds.iv_picture_edit);
            imageView.setImageBitmap(pool.get(stepIndex));
        }
    }

    private final Bitmap renderEditedBitmap() {
        // Called on the save worker thread; it reads the step shown now, so an undone state is
        // what gets saved.
        Bitmap bitmap = PickerResources.bitmapPool.get(stepIndex);
        // size[0] and size[1] are used as the file's width and height; e.g. a 540x960 bitmap for a
        // 1080x1920 file gives scale 2.0 on both axes and a 1080x1920 result.
        int size[] = ImageSaver.getImageSize(imagePath);
        Matrix matrix = new Matrix();
        float scaleX = size[0] / (float) bitmap.getWidth();
        float scaleY = (float) size[1] / (float) bitmap.getHeight();
        matrix.postScale(scaleX, scaleY);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return result;
    }

    /**
     * A stepIndex of 0 counts as unchanged, including after undoing back to the original.
     * Rendering and writing run off the UI thread, and the toast and finish go back to it. The
     * shared pool is cleared on both paths. A failed write keeps the screen and its steps.
     */
    private final void saveImage() {
        if (stepIndex != 0) {
            this.showLoading("");
            (new Thread(new Runnable() {
                public final void run() {
                    // The render and the JPEG write both run here, off the UI thread; a null path
                    // means the write failed.
                    final String path = ImageSaver.saveJpeg(PictureEditActivity.this, PictureEditActivity.getEditedBitmap(PictureEditActivity.this));
                    PictureEditActivity.this.runOnUiThread(new Runnable() {
                        public final void run() {
                            PictureEditActivity.this.dismissLoading();
                            if (path == null) {
                                Toast.makeText(PictureEditActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Toast.makeText(PictureEditActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
                            PickerResources.bitmapPool.clear();
                            PictureEditActivity.this.finish();
                        }
                    });
                }
            })).start();
        } else {
            // No render or write happens here; the pool is still cleared so no steps carry over to
            // the next session.
            Toast.makeText(this, "没有做任何改变，无需保存！", Toast.LENGTH_SHORT).show();
            PickerResources.bitmapPool.clear();
            this.finish();
        }
    }

    /**
     * Used in splicing mode. This saves even at step 0 and returns the saved file's path as the
     * "path" extra on the starting intent. A failed write keeps the screen open.
     */
    private final void saveAndReturnPath() {
        this.showLoading("");
        (new Thread(new Runnable() {
            public final void run() {
                // Same render and write as saveImage, but with no stepIndex check, so an unedited
                // picture is written too.
                final String path = ImageSaver.saveJpeg(PictureEditActivity.this, PictureEditActivity.getEditedBitmap(PictureEditActivity.this));
                PictureEditActivity.this.runOnUiThread(new Runnable() {
                    public final void run() {
                        PictureEditActivity.this.dismissLoading();
                        if (path == null) {
                            Toast.makeText(PictureEditActivity.this, "保存失败！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The starting intent, now carrying the path, is handed back as result
                        // data; unlike saveImage, the pool is not cleared on this path.
                        PictureEditActivity.this.getIntent().putExtra("path", path);
                        PictureEditActivity.this.setResult(Activity.RESULT_OK, PictureEditActivity.this.getIntent());
                        PictureEditActivity.this.finish();
                    }
                });
            }
        })).start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_picture_edit;
    }

    @Override
    protected void initView() {
        String path;
        // A null or empty path closes the screen without touching the pool.
        path = this.getIntent().getStringExtra("path");
        if (!(null == path || path.length() == 0)) {
            imagePath = path;
            // Clearing first makes the decoded image index 0, in line with stepIndex starting at
            // 0; steps from a previous session are dropped.
            PickerResources.bitmapPool.clear();
            showLoading("");
            (new Thread(new Runnable() {
                public final void run() {
                    // Decoding runs off the UI thread while the loading indicator is up, and the
                    // views are filled only afterwards, back on the UI thread.
                    PickerResources.bitmapPool.addLast(PhotoUtils.getBitmap(PictureEditActivity.getImagePath(PictureEditActivity.this)));
                    PictureEditActivity.this.runOnUiThread(new Runnable() {
                        public final void run() {
                            PictureEditActivity.this.dismissLoading();
                            ImageView editImageView = (ImageView) PictureEditActivity.this.findCachedView(ViewIds.iv_picture_edit);
                            // getLast is the only entry at this point, so both views start with
                            // the same original bitmap.
                            editImageView.setImageBitmap(PickerResources.bitmapPool.getLast());
                            ImageView imageView = (ImageView) PictureEditActivity.this.findCachedView(ViewIds.iv_picture_edit_original);
                            imageView.setImageBitmap(PickerResources.bitmapPool.getLast());
                            // Outside splicing mode, types 1 to 4 open the matching editor
                            // once the picture is decoded. Any other value opens none.
                            int editType = getIntent().getBooleanExtra("isSplicing", true) ? 0 : getIntent().getIntExtra("type", 0);
                            switch (editType) {
                                case 1:
                                    ((QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_graffiti)).callOnClick();
                                    break;
                                case 2:
                                    ((QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_written)).callOnClick();
                                    break;
                                case 3:
                                    ((QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_stickers)).callOnClick();
                                    break;
                                case 4:
                                    ((QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_mosaic)).callOnClick();
                                    break;
                            }
                        }
                    });
                }
            })).start();
            // isSplicing again defaults to true, so an intent without it shows the sure text
            // button, which saves and returns the path, instead of the save button, which goes
            // through the video ad.
            if (getIntent().getBooleanExtra("isSplicing", true)) {
                TextView sureView = (TextView) findCachedView(ViewIds.tv_picture_edit_sure);
                sureView.setVisibility(View.VISIBLE);
                ((TextView) findCachedView(ViewIds.tv_picture_edit_sure)).setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        PictureEditActivity.callSaveAndReturn(PictureEditActivity.this);
                    }
                });
            } else {
                ImageButton imageBtnSave = (QMUIAlphaImageButton) findCachedView(ViewIds.ib_picture_edit_save);
                imageBtnSave.setVisibility(View.VISIBLE);
            }
            setupHideOnTouch();
            initStatusBar();
            showBannerAd((FrameLayout) findCachedView(ViewIds.fl_picture_edit_banner));
        } else {
            finish();
        }
    }

    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        // A stored null is not told apart from a missing key, so an id with no view is looked up
        // again on each call.
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(i, view);
        }

        return view;
    }

    /**
     * These static helpers give the anonymous callbacks above access to the private fields and
     * methods they use.
     */
    public static final Bitmap getEditedBitmap(PictureEditActivity activity) {
        return activity.renderEditedBitmap();
    }

    public static final int getStepIndex(final PictureEditActivity activity) {
        return activity.stepIndex;
    }

    public static final String getImagePath(final PictureEditActivity activity) {
        return activity.imagePath;
    }

    public static final void callSaveImage(final PictureEditActivity activity) {
        activity.saveImage();
    }

    public static final void setStepIndex(final PictureEditActivity activity, int index) {
        activity.stepIndex = index;
    }

    public static final void callSaveAndReturn(final PictureEditActivity activity) {
        activity.saveAndReturnPath();
    }

    /**
     * 按钮点击
     *
     */
    public final void imageBtnClick(final View view) {
        Class<?> editClass;
        // The clicked View is matched by identity against the cached views.
        if (view == findCachedView(ViewIds.ib_picture_edit_back)) {
            this.finish();
        } else if (view == findCachedView(ViewIds.ib_picture_edit_undo)) {
            this.undo();
        } else if (view == findCachedView(ViewIds.ib_picture_edit_redo)) {
            this.redo();
        } else if (view == findCachedView(ViewIds.ib_picture_edit_save)) {
            // Nothing is written here; saveImage runs from onAdFinished.
            this.showVideoAd(true, true);
        } else {
            if (view == findCachedView(ViewIds.ib_picture_edit_graffiti)) {
                editClass = GraffitiActivity.class;
            } else if (view == findCachedView(ViewIds.ib_picture_edit_written)) {
                editClass = WrittenActivity.class;
            } else if (view == findCachedView(ViewIds.ib_picture_edit_stickers)) {
                editClass = StickersActivity.class;
            } else {
                // Any view not matched above is ignored.
                if (view != findCachedView(ViewIds.ib_picture_edit_mosaic)) {
                    return;
                }
                editClass = MosaicActivity.class;
            }
            this.openEditor(editClass);
        }
    }
}
