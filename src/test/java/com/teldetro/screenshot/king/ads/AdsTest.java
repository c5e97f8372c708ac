/*
 * Tests ad placements and the ad-gated VIP flow, with ads either initialised or disabled. Events
 * counts AdCloseEvent and AdDialogCloseEvent posts on the default EventBus, so tests can assert
 * how often each flow ended. The banner tests expect four screens to show an ad with a close mark
 * in their containers, and expect the dislike dialog to remove the main screen's banner. Other
 * tests cover the rewarded-video path with and without a live AdManager, the spacing of dialog
 * ads, and a dialog ad whose load fails with no network.
 */
package com.teldetro.screenshot.king.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.AppTest;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.activity.MainActivity;
import com.teldetro.screenshot.king.activity.PickerMediaActivity;
import com.teldetro.screenshot.king.activity.SplicingActivity;
import com.teldetro.screenshot.king.activity.picture.edit.PictureEditActivity;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.entity.PickerMediaParameter;
import com.teldetro.screenshot.king.loginAndVip.ui.RegisterActivity;
import com.teldetro.screenshot.king.loginAndVip.ui.VipActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;

public class AdsTest extends AppTest {

    public static class Events {
        int closed;
        int dialogClosed;

        @Subscribe
        public void on(AdCloseEvent event) {
            closed++;
        }

        @Subscribe
        public void on(AdDialogCloseEvent event) {
            dialogClosed++;
        }
    }

    private static FrameLayout banner(Activity activity, int id) {
        // Runs pending looper work so the banner can render before its texts are read. The
        // container must hold exactly the ad label and the close mark.
        idle();
        FrameLayout banner = activity.findViewById(id);
        assertEquals("[广告, ×]", texts(banner).toString());
        return banner;
    }

    @Test
    public void bannersRenderAndTheirDislikeRemovesThem() throws Exception {
        initAds();
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(picture(60, 40)));
        banner(start(SplicingActivity.class, new Intent(App.getContext(), SplicingActivity.class).putExtra("paths", paths)), R.id.bannerContainer);
        banner(start(PictureEditActivity.class, new Intent(App.getContext(), PictureEditActivity.class).putExtra("path", paths.get(0))), R.id.fl_picture_edit_banner);
        banner(start(PickerMediaActivity.class, new Intent(App.getContext(), PickerMediaActivity.class).putExtra("PickerMediaOptions", new PickerMediaParameter(1, 1, 9))), R.id.adContainer);
        // The main screen's banner is the one whose dislike flow is tested.
        FrameLayout banner = banner(start(MainActivity.class), R.id.banner_container);

        findText(banner, "×").performClick();
        Dialog dislike = dialog();
        assertTrue(dislike instanceof DislikeDialog);
        ListView reasons = dislike.findViewById(R.id.lv_dislike_custom);
        // Four reasons are expected, and the third (index 2) is checked by its text and then
        // clicked.
        assertEquals(4, reasons.getAdapter().getCount());
        assertEquals("内容低俗", texts(reasons.getAdapter().getView(2, null, reasons)).get(0));
        reasons.performItemClick(null, 2, 2);
        // Picking a reason must empty the banner container and dismiss the dialog.
        assertEquals(0, banner.getChildCount());
        assertFalse(dislike.isShowing());
    }

    // One run of the video flow through the VIP dialog's ad button.
    private static void watchVideo(Activity activity) throws Exception {
        // showAd(false, false) brings up the VIP dialog, whose ad button starts the video. idleFor
        // then lets the video end and close.
        AdManager.getInstance().attach(activity).showAd(false, false);
        dialog().findViewById(R.id.showAd).performClick();
        idle();
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("广告"));
        idleFor(1000);
    }

    @Test
    public void videoFlowEndsInCloseEventPreloadedOrNot() throws Exception {
        initAds();
        Events events = new Events();
        EventBus.getDefault().register(events);
        MainActivity main = start(MainActivity.class);
        idle();
        watchVideo(main);
        assertEquals(1, events.closed);

        // Setting the static singleton to null by reflection makes the second run go through a new
        // AdManager, covering the path without a preloaded ad.
        java.lang.reflect.Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        watchVideo(main);
        assertEquals(2, events.closed);
    }

    @Test
    public void withAdsOffVipFeaturesGoByLoginAndVip() throws Exception {
        AdConfig.adDisable = true;
        MainActivity main = start(MainActivity.class);
        // With ads off, showVideoAd decides by login. Logged out leads to registration with isBuy,
        // a non-VIP login leads to the VIP screen, and a VIP login starts nothing and shows no
        // dialog.
        main.showVideoAd(true, true);
        Intent register = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertTrue(register.getBooleanExtra("isBuy", false));
        loginAs(false);
        main.showVideoAd(true, true);
        assertEquals(VipActivity.class.getName(), org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        loginAs(true);
        main.showVideoAd(true, true);
        assertEquals(null, org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogAdComesFirstThenEveryAmountPlusOneCalls() {
        initAds();
        Events events = new Events();
        EventBus.getDefault().register(events);
        MainActivity main = start(MainActivity.class);
        int before = ShadowDialog.getShownDialogs().size();
        // The loop makes amount + 2 calls, and an ad dialog is expected only on the first and the
        // last. For dialogAdAmount = 3 that is five calls, with ads on calls 1 and 5.
        for (int call = 1; call <= AdConfig.dialogAdAmount + 2; call++) {
            main.showDialog();
            idle();
            boolean adShown = call == 1 || call == AdConfig.dialogAdAmount + 2;
            assertEquals("call " + call, adShown ? 1 : 0, ShadowDialog.getShownDialogs().size() - before);
            // before is reset each round so that only the current call's new dialogs are counted.
            before = ShadowDialog.getShownDialogs().size();
            idleFor(1000);
        }
        // After all calls, the close-event count must equal dialogAdAmount.
        assertEquals(AdConfig.dialogAdAmount, events.dialogClosed);
    }

    @Test
    public void failedDialogAdLoadStillEndsTheDialog() {
        initAds();
        Events events = new Events();
        EventBus.getDefault().register(events);
        MainActivity main = start(MainActivity.class);
        // With no active network the ad load fails, yet the dialog flow must still post one close
        // event and clear dialogPending.
        org.robolectric.Shadows.shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        main.showDialog();
        idle();
        assertEquals(1, events.dialogClosed);
        assertFalse(main.dialogPending);
    }
}
