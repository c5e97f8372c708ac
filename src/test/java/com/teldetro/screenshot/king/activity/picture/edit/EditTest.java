/*
 * Exercises the picture editor screen and its four tool editors (graffiti, text, stickers and
 * mosaic) against the shared bitmap pool in PickerResources. The tool tests build the screen on a
 * fresh 300×200 picture through editor(), which waits for the screen to open the tool chosen by
 * the type extra. Each test then acts on the tool's view and checks the bitmap's pixels. done()
 * hands the tool's result back and expects the pool to hold exactly two bitmaps, the original and
 * the new step, with the newest one shown. The last tests use that pool state for undo, redo,
 * compare and save, and saving depends on the ad and login state set first.
 */
package com.teldetro.screenshot.king.activity.picture.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.AppTest;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.activity.MainActivity;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.loginAndVip.ui.RegisterActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipActivity;
import com.teldetro.screenshot.king.util.PickerResources;
import com.yyx.beautifylib.view.BeautifyImageView;
import com.yyx.beautifylib.view.mosaic.MosaicView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class EditTest extends AppTest {

    private String path;

    // The editor screen on a new picture, and the editor it opened at once for type.
    private <T extends Activity> T editor(PictureEditActivity[] edit, int type) throws Exception {
        // The 300×200 size is what the save test later expects in the written JPEG.
        path = picture(300, 200);
        // type picks the tool that the screen opens by itself. The main-screen test maps 1 to
        // graffiti, 2 to text, 3 to stickers and 4 to mosaic.
        Intent intent = new Intent(App.getContext(), PictureEditActivity.class)
                .putExtra("path", path).putExtra("isSplicing", false).putExtra("type", type);
        // The controller is built by hand so the screen can be checked after create() alone,
        // before start and resume run.
        org.robolectric.android.controller.ActivityController<PictureEditActivity> screen = org.robolectric.Robolectric.buildActivity(PictureEditActivity.class, intent).create();
        // No editor opens before the picture is in the pool.
        assertTrue(!PickerResources.bitmapPool.isEmpty() || shadowOf(screen.get()).peekNextStartedActivity() == null);
        // edit is a one-element array so the caller gets this screen back as well as the tool
        // editor, which is the method's return value.
        edit[0] = screen.start().postCreate(null).resume().visible().get();
        // The tool is started some time after the screen is shown, so the test polls for the
        // queued intent. next() then yields the activity, typed by the caller's T.
        waitFor(() -> shadowOf(edit[0]).peekNextStartedActivity() != null);
        return next(edit[0]);
    }

    /**
     * Counts exact ARGB matches over every pixel, row by row, so blended edge pixels of a stroke
     * do not count. A 300×200 bitmap means 60,000 getPixel calls.
     */
    private static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                n += bitmap.getPixel(x, y) == color ? 1 : 0;
            }
        }
        return n;
    }

    /**
     * sameAs compares size, config and pixel data, not object identity.
     */
    private static boolean same(Bitmap a, Bitmap b) {
        return a.sameAs(b);
    }

    /**
     * Sends a down and an up at one point 50 ms apart straight to the view, so its touch handling
     * sees a tap with no movement.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // Types text into the open text dialog and confirms it.
    private static void write(String text) {
        ((EditText) dialog().findViewById(R.id.et_written)).setText(text);
        clickText(dialog(), "确定");
    }

    /**
     * Returns the very bitmap behind the screen's main ImageView, so assertSame against a pool
     * entry checks identity.
     */
    private static Bitmap shown(PictureEditActivity edit) {
        return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_picture_edit)).getDrawable()).getBitmap();
    }

    // Done on an editor: its result lands in the editor screen, which now shows the new step.
    private static void done(Activity editor, int doneId, PictureEditActivity edit) {
        // The done button must finish the tool with RESULT_OK before its result can be handed
        // back.
        editor.findViewById(doneId).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        returnResult(editor, edit);
        // Exactly two entries assumes a fresh pool holding only the loaded picture, so each test
        // calls this once.
        assertEquals(2, PickerResources.bitmapPool.size());
        assertSame(PickerResources.bitmapPool.getLast(), shown(edit));
    }

    @Test
    public void mainEditButtonsPickOnePictureAndOpenTheirEditor() throws Exception {
        AdConfig.adDisable = true;
        picture(120, 80);
        String newest = picture(90, 60);
        // The buttons and editors arrays are matched by index, and the expected type extra is
        // index + 1.
        int[] buttons = {R.id.ib_edit_type1, R.id.ib_edit_type2, R.id.ib_edit_type3, R.id.ib_edit_type4};
        Class<?>[] editors = {GraffitiActivity.class, WrittenActivity.class, StickersActivity.class, MosaicActivity.class};
        for (int i = 0; i < 4; i++) {
            MainActivity main = start(MainActivity.class);
            Activity picker = picker(main, buttons[i]);
            // Ticks index 1 and then index 0. After confirming, the screen must receive only the
            // newest picture's path, which checks the one-picture pick.
            tick(picker, 1);
            tick(picker, 0);
            picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok).performClick();
            assertTrue(picker.isFinishing());
            PictureEditActivity edit = next(main);
            assertEquals(newest, edit.getIntent().getStringExtra("path"));
            assertEquals(i + 1, edit.getIntent().getIntExtra("type", 0));
            waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
            assertEquals(editors[i].getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void graffitiDrawsErasesAndAddsAStep() throws Exception {
        PictureEditActivity[] edit = new PictureEditActivity[1];
        GraffitiActivity graffiti = editor(edit, 1);
        BeautifyImageView view = graffiti.findViewById(R.id.biv_picture_edit);
        // Kept to prove later that the eraser restores the untouched pixels exactly.
        Bitmap original = view.getCurrentBitmap();
        RecyclerView colors = graffiti.findViewById(R.id.recycler_picture_edit_item);
        // The third swatch is expected to be the red #D84528 counted below.
        colors.getChildAt(2).performClick();
        SeekBar width = graffiti.findViewById(R.id.sb_picture_edit_item);
        width.setProgress(20);
        // setProgress in code does not fire onStopTrackingTouch, so the listener is called by hand
        // to apply the width.
        shadowOf(width).getOnSeekBarChangeListener().onStopTrackingTouch(width);
        drag(view, view.getWidth() * 0.2f, view.getHeight() / 2f, view.getWidth() * 0.8f, view.getHeight() / 2f);
        Bitmap drawn = view.getCurrentBitmap();
        int red = Color.parseColor("#D84528");
        // 150 × 20 = 3000 exact-red pixels means a width-20 line at least 150 pixels long. At
        // one-to-one scale, 60% of a 300-pixel-wide picture is 180 × 20 = 3600.
        assertTrue(count(drawn, red) > 150 * 20);

        graffiti.<android.widget.CheckBox>findViewById(R.id.cb_picture_edit_eraser).setChecked(true);
        // The erase drag runs wider (10%–90%) than the stroke (20%–80%) so it covers all of it.
        drag(view, view.getWidth() * 0.1f, view.getHeight() / 2f, view.getWidth() * 0.9f, view.getHeight() / 2f);
        assertEquals(0, count(view.getCurrentBitmap(), red));
        // Erasing must bring back the original pixels rather than paint a color over them.
        assertTrue(same(original, view.getCurrentBitmap()));

        graffiti.<android.widget.CheckBox>findViewById(R.id.cb_picture_edit_eraser).setChecked(false);
        // A corner-to-corner stroke makes sure the saved step contains red.
        drag(view, 10, 10, view.getWidth() - 10, view.getHeight() - 10);
        done(graffiti, R.id.btn_picture_edit_done, edit[0]);
        assertTrue(count(PickerResources.bitmapPool.getLast(), red) > 0);

        edit[0].findViewById(R.id.ib_picture_edit_graffiti).performClick();
        GraffitiActivity closed = next(edit[0]);
        // Closing a reopened tool returns RESULT_CANCELED and must leave the pool at two, so a
        // cancelled tool adds no step.
        closed.findViewById(R.id.btn_picture_edit_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        assertEquals(2, PickerResources.bitmapPool.size());
    }

    @Test
    public void writtenAddsOneRestylableDeletableText() throws Exception {
        PictureEditActivity[] edit = new PictureEditActivity[1];
        WrittenActivity written = editor(edit, 2);
        BeautifyImageView view = written.findViewById(R.id.biv_picture_edit);
        Bitmap original = view.getCurrentBitmap();
        TextView prompt = written.findViewById(R.id.tv_picture_edit_item);

        prompt.performClick();
        // Whitespace-only text must be ignored, leaving the picture unchanged and the prompt still
        // shown.
        write("  ");
        assertTrue(same(original, view.getCurrentBitmap()));
        assertEquals(View.VISIBLE, prompt.getVisibility());

        prompt.performClick();
        write("HELLO");
        assertEquals(View.GONE, prompt.getVisibility());
        Bitmap white = view.getCurrentBitmap();
        // The text starts out white; more than 20 exact white pixels shows that it was drawn.
        assertTrue(count(white, Color.WHITE) > 20);

        RecyclerView fonts = written.findViewById(R.id.recycler_picture_edit_item1);
        assertEquals(3, fonts.getAdapter().getItemCount());
        // The second font must change the prompt's typeface and redraw the text, so the bitmap
        // differs from the white one.
        fonts.getChildAt(1).performClick();
        assertNotEquals(android.graphics.Typeface.DEFAULT, prompt.getTypeface());
        assertFalse(same(white, view.getCurrentBitmap()));
        written.findViewById(R.id.rb_picture_edit_item2).performClick();
        // Lets the tab switch run so the color list is laid out before its children are clicked.
        idle();
        RecyclerView colors = written.findViewById(R.id.recycler_picture_edit_item2);
        assertEquals(View.VISIBLE, colors.getVisibility());
        colors.getChildAt(1).performClick();
        Bitmap black = view.getCurrentBitmap();
        // A difference of zero means the text no longer adds any white, only the picture's own
        // white pixels remain.
        assertEquals(0, count(black, Color.WHITE) - count(original, Color.WHITE));
        assertTrue(count(black, Color.BLACK) > 20);

        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        android.app.Dialog before = dialog();
        // A tap at the centre lands on the single text and reopens the text dialog for editing it.
        tap(view, cx, cy);
        assertTrue(dialog().isShowing());
        write("HELLO WORLD");
        // The longer text must give more black pixels than "HELLO" did.
        assertTrue(count(view.getCurrentBitmap(), Color.BLACK) > count(black, Color.BLACK));
        // The latest dialog is still the earlier instance, so editing reuses it rather than
        // building a new one.
        assertSame(before, dialog());

        done(written, R.id.btn_picture_edit_done, edit[0]);
        assertFalse(same(original, PickerResources.bitmapPool.getLast()));
    }

    @Test
    public void deletingTheTextBringsThePromptBack() throws Exception {
        PictureEditActivity[] edit = new PictureEditActivity[1];
        WrittenActivity written = editor(edit, 2);
        BeautifyImageView view = written.findViewById(R.id.biv_picture_edit);
        Bitmap original = view.getCurrentBitmap();
        TextView prompt = written.findViewById(R.id.tv_picture_edit_item);
        prompt.performClick();
        write("HI");
        // The delete corner sits on the sticker's top-left corner.
        for (int x = (int) (view.getWidth() / 2f); x > 0 && prompt.getVisibility() != View.VISIBLE; x -= 2) {
            // Walks left two pixels per step and 0.6 pixels up per pixel from the centre, along a
            // line toward the top-left. For example, x = centre − 50 taps 30 pixels above centre.
            // The x > 0 bound ends the loop even if no tap hits.
            tap(view, x, view.getHeight() / 2f - (view.getWidth() / 2f - x) * 0.6f);
        }
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Deleting the only text must leave the pixels exactly as they were first.
        assertTrue(same(original, view.getCurrentBitmap()));
    }

    @Test
    public void stickersGridAddsTheMatchingBigSticker() throws Exception {
        PictureEditActivity[] edit = new PictureEditActivity[1];
        StickersActivity stickers = editor(edit, 3);
        RecyclerView grid = stickers.findViewById(R.id.recycler_picture_edit_item);
        // Forty small stickers in the grid.
        assertEquals(40, grid.getAdapter().getItemCount());
        BeautifyImageView view = stickers.findViewById(R.id.biv_picture_edit);
        // RecyclerView binds only rows near the visible area, so it scrolls and lays out before
        // position 22 has a holder.
        grid.scrollToPosition(22);
        idle();
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(22);
        holder.itemView.performClick();
        // The test expects zero-based position 22 to add the big drawable da23.
        Bitmap da23 = BitmapFactory.decodeResource(stickers.getResources(), R.mipmap.da23);
        int color = da23.getPixel(da23.getWidth() / 2, da23.getHeight() / 2);
        // More than 100 canvas pixels matching the sticker's centre color are taken as proof that
        // it was placed.
        assertTrue(count(view.getCurrentBitmap(), color) > 100);
        // Stickers and mosaic confirm with a different button than graffiti and text.
        done(stickers, R.id.ib_picture_edit_item_sure, edit[0]);
    }

    @Test
    public void mosaicPixelatesUndoesAndClears() throws Exception {
        PictureEditActivity[] edit = new PictureEditActivity[1];
        MosaicActivity mosaic = editor(edit, 4);
        MosaicView view = mosaic.findViewById(R.id.mv_picture_edit);
        Bitmap original = view.getImageBitmap();
        drag(view, view.getWidth() * 0.2f, view.getHeight() / 2f, view.getWidth() * 0.8f, view.getHeight() / 2f);
        Bitmap once = view.getImageBitmap();
        assertFalse(same(original, once));
        int y = once.getHeight() / 2;
        // (width / 2) % 5 is evaluated first, so x is the centre column rounded down to a multiple
        // of 5. For width 300 that is 150 − 0 = 150, which puts x through x + 4 in one 5-pixel
        // mosaic block of a single color.
        int x = once.getWidth() / 2 - once.getWidth() / 2 % 5;
        assertEquals(once.getPixel(x, y), once.getPixel(x + 4, y));
        // Pixel (5, 5) lies outside the horizontal stroke, so it must keep its original color.
        assertEquals(original.getPixel(5, 5), once.getPixel(5, 5));
        drag(view, view.getWidth() / 2f, view.getHeight() * 0.1f, view.getWidth() / 2f, view.getHeight() * 0.9f);
        // Undo after a second, vertical stroke must give back exactly the one-stroke bitmap, and
        // clear then restores the original.
        mosaic.findViewById(R.id.ib_picture_edit_item_undo).performClick();
        assertTrue(same(once, view.getImageBitmap()));
        mosaic.findViewById(R.id.ib_picture_edit_item_clear).performClick();
        assertTrue(same(original, view.getImageBitmap()));
        // A full diagonal stroke makes sure the confirmed step differs from the original.
        drag(view, 0, 0, view.getWidth(), view.getHeight());
        done(mosaic, R.id.ib_picture_edit_item_sure, edit[0]);
    }

    @Test
    public void editorUndoRedoCompareAndUnchangedSave() throws Exception {
        AdConfig.adDisable = true;
        // loginAs(true) is the state in which saving goes ahead, as the VIP test shows.
        loginAs(true);
        PictureEditActivity[] edit = new PictureEditActivity[1];
        MosaicActivity mosaic = editor(edit, 4);
        // The first pool entry is the picture as loaded.
        Bitmap first = PickerResources.bitmapPool.getFirst();
        MosaicView view = mosaic.findViewById(R.id.mv_picture_edit);
        drag(view, 0, 0, view.getWidth(), view.getHeight());
        done(mosaic, R.id.ib_picture_edit_item_sure, edit[0]);
        Bitmap second = PickerResources.bitmapPool.getLast();
        PictureEditActivity e = edit[0];
        e.findViewById(R.id.ib_picture_edit_undo).performClick();
        assertSame(first, shown(e));
        // Undo past the first step stays on it, and the redos below likewise stop at the last
        // step. The screen always shows a pool entry itself.
        e.findViewById(R.id.ib_picture_edit_undo).performClick();
        assertSame(first, shown(e));
        e.findViewById(R.id.ib_picture_edit_redo).performClick();
        assertSame(second, shown(e));
        e.findViewById(R.id.ib_picture_edit_redo).performClick();
        assertSame(second, shown(e));

        View compare = e.findViewById(R.id.ib_picture_edit_compare);
        long t = SystemClock.uptimeMillis();
        // While compare is held down, the edited image view is hidden, and the up event shows it
        // again.
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, e.findViewById(R.id.iv_picture_edit).getVisibility());
        compare.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, e.findViewById(R.id.iv_picture_edit).getVisibility());

        e.findViewById(R.id.ib_picture_edit_undo).performClick();
        // After undoing back to the original there is nothing new to save, so the screen shows the
        // no-changes toast and finishes.
        e.findViewById(R.id.ib_picture_edit_save).performClick();
        idle();
        assertEquals("没有做任何改变，无需保存！", ShadowToast.getTextOfLatestToast());
        assertTrue(e.isFinishing());
    }

    @Test
    public void savingIsForVipOnly() throws Exception {
        initAds();
        PictureEditActivity[] edit = new PictureEditActivity[1];
        MosaicActivity mosaic = editor(edit, 4);
        MosaicView view = mosaic.findViewById(R.id.mv_picture_edit);
        drag(view, 0, 0, view.getWidth(), view.getHeight());
        done(mosaic, R.id.ib_picture_edit_item_sure, edit[0]);
        PictureEditActivity e = edit[0];

        e.findViewById(R.id.ib_picture_edit_save).performClick();
        // Before any login, the save dialog hides its ad button, and buying leads to registration
        // with isBuy set.
        assertEquals(View.GONE, dialog().findViewById(R.id.showAd).getVisibility());
        dialog().findViewById(R.id.buy).performClick();
        Intent buy = shadowOf(e).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), buy.getComponent().getClassName());
        assertTrue(buy.getBooleanExtra("isBuy", false));

        loginAs(false);
        // Logged in without VIP, buying leads to the VIP screen instead.
        e.findViewById(R.id.ib_picture_edit_save).performClick();
        dialog().findViewById(R.id.buy).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(e).getNextStartedActivity().getComponent().getClassName());

        loginAs(true);
        // delete() only removes an empty folder, so the assertion also requires that nothing was
        // saved yet.
        File folder = new File(App.getContext().getSaveFolderPath());
        // A file where the save folder should be: the write fails, and the screen keeps its steps.
        assertTrue(folder.delete() && folder.createNewFile());
        e.findViewById(R.id.ib_picture_edit_save).performClick();
        waitFor(() -> "保存失败！".equals(ShadowToast.getTextOfLatestToast()));
        // The screen stays open after a failed write, so the save can be retried.
        assertFalse(e.isFinishing());
        assertTrue(folder.delete());
        // With the blocking file gone, the save must create the folder again. The write finishes
        // some time later, so the test polls until the screen finishes.
        e.findViewById(R.id.ib_picture_edit_save).performClick();
        waitFor(e::isFinishing);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which is enough to check the type and the
        // 300×200 size.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved[0].getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);
        assertEquals(300, size.outWidth);
        assertEquals(200, size.outHeight);
        // A successful save leaves the pool empty.
        assertTrue(PickerResources.bitmapPool.isEmpty());
    }
}
