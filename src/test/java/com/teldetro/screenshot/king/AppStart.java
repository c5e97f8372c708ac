/*
 * Runs a full cold start in one Robolectric test. It opens StartActivity, prints its texts and the
 * privacy dialog's texts, and taps 同意. It then follows each activity that the current one starts,
 * printing every screen, until it reaches MainActivity. On the LauncherActivity step it waits for
 * the splash container to get a child and prints the ad's texts. Finally it draws the main
 * screen's decor view into a bitmap and saves it as target/main-screen.png.
 */
package com.teldetro.screenshot.king;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.teldetro.screenshot.king.activity.MainActivity;
import com.teldetro.screenshot.king.activity.StartActivity;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * The README's start command: runs the app from its launcher screen with the server stand-in,
 * prints each screen it reaches and writes a PNG of the main screen.
 */
public class AppStart extends AppTest {

    @Test
    public void run() throws Exception {
        System.out.println("server stand-in at " + server.baseUrl());
        Activity screen = start(StartActivity.class);
        print(screen);
        System.out.println("  dialog: " + texts(dialog().getWindow().getDecorView()));
        clickText(dialog(), "同意");
        // The loop has no step limit of its own; if no screen is started, the waitFor below fails
        // with "timed out" after its 1000 rounds.
        while (!(screen instanceof MainActivity)) {
            Activity from = screen;
            waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
            screen = next(from);
            idleFor(500);
            print(screen);
            if (screen instanceof com.teldetro.screenshot.king.activity.LauncherActivity) {
                android.view.ViewGroup splash = screen.findViewById(R.id.splash_container);
                waitFor(() -> splash.getChildCount() > 0);
                System.out.println("  splash ad: " + texts(splash));
            }
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, so the PNG matches the emulated screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("main screen written to target/main-screen.png");
    }

    private static void print(Activity screen) {
        System.out.println(screen.getClass().getSimpleName() + ": " + texts(screen));
    }
}
