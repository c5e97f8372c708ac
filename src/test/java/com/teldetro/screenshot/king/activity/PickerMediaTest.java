/*
 * Tests the app's own PickerMediaActivity. While all-files access is denied it shows a prompt that
 * leads to Settings, and once access is granted it loads the grid from MediaRows on resume. With
 * no media, the video screen shows its empty text. It checks that the minimum and maximum
 * selection counts are enforced before the chosen items come back with result code 1000. The
 * screen reads its type, minimum and maximum from a PickerMediaParameter extra, and any
 * preselected items from the PickerMedia extra.
 */
package com.teldetro.screenshot.king.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.AppTest;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.adapter.PickerAdapter;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.entity.MediaModel;
import com.teldetro.screenshot.king.entity.PickerMediaParameter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

public class PickerMediaTest extends AppTest {

    /**
     * Sets the MANAGE_EXTERNAL_STORAGE app-op for this app's uid, which is the access the picker
     * screen checks; MODE_ERRORED counts as denied.
     */
    private static void allFilesAccess(boolean granted) {
        AppOpsManager ops = (AppOpsManager) App.getContext().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), App.getContext().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /**
     * Type 1 lists pictures, and type 2 gives a screen that shows 暂无视频 when empty; min and max
     * bound how many items can be confirmed.
     */
    private static Intent options(int type, int min, int max) {
        return new Intent(App.getContext(), PickerMediaActivity.class).putExtra("PickerMediaOptions", new PickerMediaParameter(type, min, max));
    }

    @Test
    public void asksForAccessThenLoadsTheGrid() throws Exception {
        // Ads are off, so no banner loads during the test.
        AdConfig.adDisable = true;
        picture(40, 30);
        picture(40, 30);
        allFilesAccess(false);
        ActivityController<PickerMediaActivity> screen = Robolectric.buildActivity(PickerMediaActivity.class, options(1, 1, 9)).setup();
        PickerMediaActivity picker = screen.get();
        assertNotNull(findText(picker.getWindow().getDecorView(), "未授予访问存储权限，无法访问本地图片！"));
        findText(picker.getWindow().getDecorView(), "去授权").performClick();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(picker).getNextStartedActivity().getAction());

        allFilesAccess(true);
        // Pausing and resuming makes the screen check access again, as coming back from Settings
        // would.
        screen.pause().resume();
        RecyclerView grid = picker.findViewById(R.id.recyclerPickerMedia);
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, picker.findViewById(R.id.emptyView).getVisibility());

        // With the MediaStore empty, the video screen shows its empty text.
        MediaRows.files.clear();
        PickerMediaActivity videos = start(PickerMediaActivity.class, options(2, 1, 9));
        waitFor(() -> findText(videos.getWindow().getDecorView(), "暂无视频") != null);
    }

    @Test
    public void selectionKeepsToMinAndMaxAndReturnsTheItems() throws Exception {
        AdConfig.adDisable = true;
        allFilesAccess(true);
        for (int i = 0; i < 3; i++) {
            picture(40, 30);
        }
        ArrayList<MediaModel> chosen = new ArrayList<>();
        // Preselects the third file, whose MediaRows _ID is 3 and which is the newest, so it is
        // grid child 0.
        chosen.add(new MediaModel(3, "content://media/external/images/media/3", MediaRows.files.get(2), "pic2.jpg"));
        // min 3 is above max 2, so no selection can pass both checks; this lets the test trigger
        // each message in turn.
        PickerMediaActivity picker = start(PickerMediaActivity.class, options(1, 3, 2).putParcelableArrayListExtra("PickerMedia", chosen));
        RecyclerView grid = picker.findViewById(R.id.recyclerPickerMedia);
        waitFor(() -> grid.getChildCount() == 3);
        View confirm = findText(picker.getWindow().getDecorView(), "确定");

        grid.getChildAt(0).performClick();
        idle();
        assertEquals("最多2张图片", ShadowToast.getTextOfLatestToast());
        confirm.performClick();
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(1).performClick();
        confirm.performClick();
        assertEquals("最少3张图片", ShadowToast.getTextOfLatestToast());
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        // Three taps were made after the single selected item, but max 2 holds the selection at
        // two.
        assertEquals(2, ((PickerAdapter) grid.getAdapter()).getSelectedItems().size());
        // A second screen with min 1 starts again from the preselected file. Child 1 is the second
        // file (index 1), so tapping it makes two items.
        PickerMediaActivity again = start(PickerMediaActivity.class, options(1, 1, 2).putParcelableArrayListExtra("PickerMedia", chosen));
        RecyclerView grid2 = again.findViewById(R.id.recyclerPickerMedia);
        waitFor(() -> grid2.getChildCount() == 3);
        grid2.getChildAt(1).performClick();
        findText(again.getWindow().getDecorView(), "确定").performClick();
        // The screen finishes with result code 1000 and the list under PickerMediaOptions: the
        // preselected item first, then the tapped one.
        assertEquals(1000, shadowOf(again).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<MediaModel> result = (ArrayList<MediaModel>) shadowOf(again).getResultIntent().getSerializableExtra("PickerMediaOptions");
        assertEquals(2, result.size());
        assertEquals(chosen.get(0), result.get(0));
        assertEquals(MediaRows.files.get(1), result.get(1).path);
    }
}
