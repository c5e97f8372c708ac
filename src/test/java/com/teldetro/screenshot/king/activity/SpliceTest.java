/*
 * Tests the picture-splicing flow end to end. The library picker on the main screen accepts two to
 * nine pictures and opens SplicingActivity with their paths, newest first. SplicingActivity
 * previews the pictures vertically or horizontally and passes the paths and the chosen direction
 * to SplicingNextActivity. That screen sends one picture to PictureEditActivity and swaps in the
 * edited file. Saving writes a single image whose size adds up the pieces along the chosen
 * direction, and a failed save keeps the screen open.
 */
package com.teldetro.screenshot.king.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.AppTest;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.activity.picture.edit.MosaicActivity;
import com.teldetro.screenshot.king.activity.picture.edit.PictureEditActivity;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.util.PickerResources;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class SpliceTest extends AppTest {

    /**
     * Both splicing screens read the picture list from "paths" and the direction from "vertical".
     */
    private static Intent splice(Class<?> cls, ArrayList<String> paths, boolean vertical) {
        return new Intent(App.getContext(), cls).putExtra("paths", paths).putExtra("vertical", vertical);
    }

    /**
     * Three pictures of different sizes, so the saved image shows how they were joined: heights
     * 60, 50 and 40, and widths 100, 80 and 120.
     */
    private static ArrayList<String> pictures() throws Exception {
        return new ArrayList<>(Arrays.asList(picture(100, 60), picture(80, 50), picture(120, 40)));
    }

    @Test
    public void pickerTakesTwoToNinePicturesAndOpensSplicing() throws Exception {
        AdConfig.adDisable = true;
        // Ten pictures, one more than the picker accepts, so the maximum can be reached.
        for (int i = 0; i < 10; i++) {
            picture(40, 30);
        }
        MainActivity main = start(MainActivity.class);
        Activity picker = picker(main, R.id.ib_splicing);
        // picture_right closes the picker without a choice, and the main screen starts nothing.
        picker.findViewById(com.luck.picture.lib.R.id.picture_right).performClick();
        assertTrue(picker.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The second open depends on picker() waiting out 800 ms since the first open.
        picker = picker(main, R.id.ib_splicing);
        View done = picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok);
        tick(picker, 0);
        done.performClick();
        // One tick is below the minimum of two, so the library shows a prompt instead of
        // finishing.
        assertEquals(picker.getString(com.luck.picture.lib.R.string.picture_min_img_num, 2), prompt());
        // Nine more ticks make ten attempts in all; the tenth is refused with the max-9 prompt.
        for (int i = 1; i < 10; i++) {
            tick(picker, i);
        }
        assertEquals(picker.getString(com.luck.picture.lib.R.string.picture_message_max_num, 9), prompt());
        done.performClick();
        Intent splicing = shadowOf(main).getNextStartedActivity();
        assertEquals(SplicingActivity.class.getName(), splicing.getComponent().getClassName());
        ArrayList<String> paths = splicing.getStringArrayListExtra("paths");
        assertEquals(9, paths.size());
        // The grid lists newest first, so the first tick was the last picture added, at files
        // index 9.
        assertEquals(MediaRows.files.get(9), paths.get(0));
    }

    // The text of the picker's latest prompt.
    private static String prompt() {
        // Reads the tv_content text view inside the latest dialog, where the library puts its
        // prompts.
        return ((TextView) dialog().findViewById(com.luck.picture.lib.R.id.tv_content)).getText().toString();
    }

    @Test
    public void splicingPreviewsBothDirectionsAndGoesNext() throws Exception {
        AdConfig.adDisable = true;
        // Started without a paths extra, the screen finishes at once.
        assertTrue(start(SplicingActivity.class).isFinishing());
        SplicingActivity splicing = start(SplicingActivity.class, splice(SplicingActivity.class, pictures(), true));
        LinearLayout v = splicing.findViewById(R.id.ll_splicing_v);
        waitFor(() -> v.getChildCount() == 3);
        assertEquals(3, ((LinearLayout) splicing.findViewById(R.id.ll_splicing_h)).getChildCount());
        assertEquals(View.VISIBLE, splicing.findViewById(R.id.sl_splicing).getVisibility());
        // Switching to horizontal hides the vertical scroller and shows the horizontal one. The
        // choice made here, not the starting extra, reaches the next screen as vertical = false.
        splicing.findViewById(R.id.rb_splicing_h).performClick();
        assertEquals(View.GONE, splicing.findViewById(R.id.sl_splicing).getVisibility());
        assertEquals(View.VISIBLE, splicing.findViewById(R.id.hsl_splicing).getVisibility());
        findText(splicing.getWindow().getDecorView(), "下一步").performClick();
        Intent next = shadowOf(splicing).getNextStartedActivity();
        assertEquals(SplicingNextActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("vertical", true));
        assertEquals(3, next.getStringArrayListExtra("paths").size());
    }

    @Test
    public void nextScreenHintAndEditingOnePicture() throws Exception {
        AdConfig.adDisable = true;
        ArrayList<String> paths = pictures();
        org.robolectric.android.controller.ActivityController<SplicingNextActivity> screen =
                org.robolectric.Robolectric.buildActivity(SplicingNextActivity.class, splice(SplicingNextActivity.class, paths, true)).setup();
        SplicingNextActivity next = screen.get();
        // The hint shows on the first open; the end of this test checks that a later screen skips
        // it.
        assertEquals(View.VISIBLE, next.findViewById(R.id.fl_splicing_hint).getVisibility());
        next.findViewById(R.id.splicingHintButton).performClick();
        assertEquals(View.GONE, next.findViewById(R.id.fl_splicing_hint).getVisibility());
        LinearLayout strip = next.findViewById(R.id.ll_splicing_v);
        waitFor(() -> strip.getChildCount() == 3);

        strip.getChildAt(1).performClick();
        PictureEditActivity edit = next(next);
        assertTrue(edit.getIntent().getBooleanExtra("isSplicing", false));
        // Waits until PickerResources.bitmapPool holds a bitmap, so the edit screen has its
        // picture before the mosaic screen opens.
        waitFor(() -> !PickerResources.bitmapPool.isEmpty());
        edit.findViewById(R.id.ib_picture_edit_mosaic).performClick();
        MosaicActivity mosaic = next(edit);
        View view = mosaic.findViewById(R.id.mv_picture_edit);
        // Drags diagonally from corner to corner across the mosaic view.
        drag(view, 0, 0, view.getWidth(), view.getHeight());
        mosaic.findViewById(R.id.ib_picture_edit_item_sure).performClick();
        // Results are handed back explicitly because Robolectric does not deliver them when a
        // screen finishes.
        returnResult(mosaic, edit);
        edit.findViewById(R.id.tv_picture_edit_sure).performClick();
        waitFor(edit::isFinishing);
        // The edit screen returns the saved file's path under "path"; the strip then shows that
        // file's bitmap in place of the original second picture.
        String saved = shadowOf(edit).getResultIntent().getStringExtra("path");
        assertTrue(new File(saved).exists());
        returnResult(edit, next);
        Bitmap expected = BitmapFactory.decodeFile(saved);
        waitFor(() -> ((BitmapDrawable) ((ImageView) strip.getChildAt(1)).getDrawable()).getBitmap().sameAs(expected));

        // Registers the edited file in MediaRows; destroying the screen has to delete it again
        // through the provider.
        MediaRows.files.add(saved);
        screen.pause().stop().destroy();
        assertFalse(MediaRows.files.contains(saved));
        // A new screen with the same pictures no longer shows the hint.
        assertEquals(View.GONE, start(SplicingNextActivity.class, splice(SplicingNextActivity.class, paths, true)).findViewById(R.id.fl_splicing_hint).getVisibility());
    }

    // Saves through the VIP dialog and the video ad; returns the saved picture.
    private static Bitmap save(boolean vertical, String dialogButton) throws Exception {
        // Starts the ad SDK so the video ad can appear after the VIP dialog.
        initAds();
        SplicingActivity splicing = start(SplicingActivity.class, splice(SplicingActivity.class, pictures(), vertical));
        if (!vertical) {
            splicing.findViewById(R.id.rb_splicing_h).performClick();
        }
        findText(splicing.getWindow().getDecorView(), "下一步").performClick();
        SplicingNextActivity next = next(splicing);
        LinearLayout strip = next.findViewById(vertical ? R.id.ll_splicing_v : R.id.ll_splicing_h);
        waitFor(() -> strip.getChildCount() == 3);
        // Taken before saving; exactly one file is expected afterwards, so the folder has to hold
        // none before.
        File folder = new File(App.getContext().getSaveFolderPath());
        next.findViewById(R.id.top_bar_right_image).performClick();
        // Either the showAd or the close button of the VIP dialog leads to a dialog showing 广告,
        // after which the save goes ahead.
        dialog().findViewById(dialogButton.equals("ad") ? R.id.showAd : R.id.close).performClick();
        idle();
        assertTrue(dialog().isShowing());
        assertNotNull(findText(dialog().getWindow().getDecorView(), "广告"));
        waitFor(next::isFinishing);
        assertEquals("保存成功~", ShadowToast.getTextOfLatestToast());
        // A successful save finishes with RESULT_OK, and SplicingActivity finishes too once it
        // receives that result.
        assertEquals(Activity.RESULT_OK, shadowOf(next).getResultCode());
        returnResult(next, splicing);
        assertTrue(splicing.isFinishing());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        return BitmapFactory.decodeFile(saved[0].getPath());
    }

    @Test
    public void savingVerticallyStacksTheHeights() throws Exception {
        // Vertical splicing stacks the heights: 60 + 50 + 40 = 150.
        assertEquals(60 + 50 + 40, save(true, "ad").getHeight());
    }

    @Test
    public void savingHorizontallyAddsTheWidths() throws Exception {
        Bitmap saved = save(false, "close");
        // Horizontal splicing adds the widths: 100 + 80 + 120 = 300. The height is 60, the largest
        // of 60, 50 and 40.
        assertEquals(100 + 80 + 120, saved.getWidth());
        assertEquals(60, saved.getHeight());
    }

    @Test
    public void failedSaveSaysSoAndKeepsTheScreen() throws Exception {
        AdConfig.adDisable = true;
        SplicingNextActivity next = start(SplicingNextActivity.class, splice(SplicingNextActivity.class, pictures(), true));
        LinearLayout strip = next.findViewById(R.id.ll_splicing_v);
        waitFor(() -> strip.getChildCount() == 3);
        File folder = new File(App.getContext().getSaveFolderPath());
        // Replacing the save folder with a plain file of the same name makes the write fail.
        assertTrue(folder.delete() && folder.createNewFile());
        next.findViewById(R.id.top_bar_right_image).performClick();
        waitFor(() -> "保存失败~".equals(ShadowToast.getTextOfLatestToast()));
        // After a failed save the screen stays open.
        assertFalse(next.isFinishing());
    }
}
