/*
 * Drives the first-launch privacy prompt under Robolectric. Agreeing finishes the start screen and
 * leads through the launcher to the main screen, while declining finishes it and starts nothing.
 * The first test then starts the screen again and expects it to skip the prompt, so it relies on
 * the agreement still being stored within the same test.
 */
package com.teldetro.screenshot.king.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.teldetro.screenshot.king.AppTest;

import org.junit.Test;

public class StartFlowTest extends AppTest {

    @Test
    public void acceptingPrivacyGoesThroughLauncherToMain() throws Exception {
        StartActivity start = start(StartActivity.class);
        clickText(dialog(), "同意");
        assertTrue(start.isFinishing());
        LauncherActivity launcher = next(start);
        // The launcher queues its follow-up screen some time after it starts, so the test polls
        // until an intent is waiting before it takes that activity.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        Activity main = next(launcher);
        assertEquals(MainActivity.class, main.getClass());

        // A later start asks nothing and goes straight on.
        StartActivity again = start(StartActivity.class);
        // getNextStartedActivity removes the queued intent. It is present here with no dialog
        // click, which shows that the prompt was skipped.
        assertEquals(LauncherActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void decliningPrivacyOnlyCloses() {
        StartActivity start = start(StartActivity.class);
        clickText(dialog(), "不同意");
        assertTrue(start.isFinishing());
        // Null means the start screen queued no intent at all.
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
