/*
 * Tests app start-up against the StubServer. A channel config of 1.7 turns ads off and goes
 * straight to main, while 1.6 shows a splash ad and then a banner on main. A config endpoint that
 * answers 500 is asked three times, and a failed ad SDK init turns ads off and still opens main.
 * The privacy links open types 0 and 1, each privacy page loads its asset and calls a function it
 * defines, and About shows the server's QQ while Feedback thanks the user.
 */
package com.teldetro.screenshot.king.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;
import com.teldetro.screenshot.king.App;
import com.teldetro.screenshot.king.AppTest;
import com.teldetro.screenshot.king.R;
import com.teldetro.screenshot.king.entity.AdConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LaunchTest extends AppTest {

    /**
     * Stores value under the "official" key of the config named by the ad app id, which the
     * launcher asks for on start.
     */
    private static void channelConfig(String value) {
        server.putConfig(AdConfig.getAdAppId(), Collections.singletonMap("official", value));
    }

    @Test
    public void configOneSevenDisablesAds() throws Exception {
        channelConfig("1.7");
        LauncherActivity launcher = start(LauncherActivity.class);
        // With ads off there is no splash to wait for, so the started next screen is the first
        // sign that the launcher is done.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertTrue(AdConfig.adDisable);
        assertEquals(0, ((FrameLayout) launcher.findViewById(R.id.splash_container)).getChildCount());
        MainActivity main = next(launcher);
        idle();
        assertEquals(0, ((FrameLayout) main.findViewById(R.id.banner_container)).getChildCount());
    }

    @Test
    public void otherConfigShowsTheSplashThenMain() throws Exception {
        channelConfig("1.6");
        LauncherActivity launcher = start(LauncherActivity.class);
        FrameLayout splash = launcher.findViewById(R.id.splash_container);
        // The splash ad arrives asynchronously, and the launcher stays open while it is shown.
        waitFor(() -> splash.getChildCount() > 0);
        assertFalse(AdConfig.adDisable);
        assertEquals("[广告]", texts(splash).toString());
        assertFalse(launcher.isFinishing());
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        MainActivity main = next(launcher);
        idle();
        assertEquals("[广告, ×]", texts(main.findViewById(R.id.banner_container)).toString());
    }

    @Test
    public void failingConfigIsTriedThreeTimes() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        HttpServer broken = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request gets status 500 with no body (length -1).
        broken.createContext("/", exchange -> {
            // Only the ad config request counts; the customer-service config is asked once too.
            if (new String(exchange.getRequestBody().readAllBytes()).contains("key=" + AdConfig.getAdAppId())) {
                calls.incrementAndGet();
            }
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        broken.start();
        try {
            // Points the app at the failing server for this test only; resetApp sets the property
            // back before the next test.
            System.setProperty("screenshot.api.base", "http://localhost:" + broken.getAddress().getPort() + "/");
            LauncherActivity launcher = start(LauncherActivity.class);
            waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
            // Three counted calls before the launcher starts its next screen means the first try
            // plus two retries.
            assertEquals(3, calls.get());
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void sdkInitFailureDisablesAds() {
        LauncherActivity launcher = start(LauncherActivity.class);
        // Calls the init callback's failure path directly, without running the SDK.
        new LauncherInitCallback(launcher).fail(4000, "init failed");
        assertTrue(AdConfig.adDisable);
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyDialogLinksOpenBothPages() {
        StartActivity start = start(StartActivity.class);
        clickText(dialog(), "《隐私政策》");
        // The link buttons leave the dialog open, so the second click still finds it.
        assertEquals(0, shadowOf(start).getNextStartedActivity().getIntExtra("type", -1));
        clickText(dialog(), "《用户协议》");
        assertEquals(1, shadowOf(start).getNextStartedActivity().getIntExtra("type", -1));
    }

    @Test
    public void privacyPagesLoadTheirAssetWhichDefinesWhatIsCalled() throws Exception {
        // Each row holds the type extra, the title expected on screen and the asset expected in
        // the WebView. Type 7 has no page of its own and shows the user agreement.
        String[][] pages = {{"0", "隐私政策", "privacy_policy.html"}, {"1", "用户协议", "user_agreement.html"},
                {"2", "购买须知", "vip.html"}, {"7", "用户协议", "user_agreement.html"}};
        for (String[] page : pages) {
            PrivacyActivity activity = start(PrivacyActivity.class,
                    new Intent(App.getContext(), PrivacyActivity.class).putExtra("type", Integer.parseInt(page[0])));
            assertTrue(texts(activity).contains(page[1]));
            WebView web = activity.findViewById(R.id.webView);
            assertEquals("file:///android_asset/" + page[2], shadowOf(web).getLastLoadedUrl());
            String html;
            try (InputStream in = activity.getAssets().open(page[2])) {
                html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
            // onPageFinished is called by hand because Robolectric's WebView loads nothing. The
            // screen then evaluates a script whose first call has to be setqq for type 2 and setQQ
            // for the others.
            shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
            // Captures the function name in front of a quoted first argument; for example,
            // setQQ('…') gives setQQ.
            Matcher call = Pattern.compile("^(\\w+)\\('").matcher(shadowOf(web).getLastEvaluatedJavascript());
            assertTrue(call.find());
            assertEquals(page[0].equals("2") ? "setqq" : "setQQ", call.group(1));
            // Each page has to define the functions the evaluated script may call; the type 2 page
            // also needs setVipContent and setqq.
            for (String function : new String[]{"setCompany", "textModify", "setQQ"}) {
                assertTrue(page[2] + " lacks " + function, html.contains("function " + function + "("));
            }
            if (page[0].equals("2")) {
                assertTrue(html.contains("function setVipContent(") && html.contains("function setqq("));
            }
        }
    }

    @Test
    public void aboutShowsTheServersQqAndFeedbackThanks() throws Exception {
        server.putConfig("kefuQQ", Collections.singletonMap("qq", "800123456"));
        start(LauncherActivity.class);
        // The launcher fetches the customer-service QQ into KefuQqLoader.kefuQq, so the About
        // screen opened afterwards can show it.
        waitFor(() -> "800123456".equals(com.teldetro.screenshot.king.data.KefuQqLoader.kefuQq));
        AboutUsActivity about = start(AboutUsActivity.class);
        assertTrue(texts(about).contains("V1.7"));
        assertTrue(texts(about).contains("客服QQ: 800123456"));
        assertTrue(texts(about).toString().contains("客服工作时间：工作日9:00-12:00,14:00-18:00。"));

        FeedbackActivity feedback = start(FeedbackActivity.class);
        // Submitting, even with nothing typed, shows the thanks toast and finishes the screen.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }
}
