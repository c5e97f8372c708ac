/*
 * Base class for the app's Robolectric tests. Before each test it makes sure one StubServer is
 * running for the whole JVM and points the app at it through the screenshot.api.base property. It
 * also resets the static ad flags, the logged-in user, the EventBus default instance and the
 * MediaStore provider. The helpers build screens (start, next, returnResult), run the main looper
 * and its clock (idle, idleFor, waitFor), fake user input (drag, tick, picker, clickText) and read
 * the view tree (texts, find). A test starts an activity, acts on a view, then runs idle or
 * waitFor so posted work and callbacks from network threads land before it asserts.
 */
package com.teldetro.screenshot.king;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldetro.screenshot.king.ads.TTAdSdkHelper;
import com.teldetro.screenshot.king.data.Md5Util;
import com.teldetro.screenshot.king.data.UserSession;
import com.teldetro.screenshot.king.entity.AdConfig;
import com.teldetro.screenshot.king.loginAndVip.model.ApiModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * Runs the app under Robolectric against the server stand-in, and walks its screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Created once on a free port (0) by the first resetApp and kept for every later test in the
     * JVM; it is not stopped here.
     */
    protected static StubServer server;

    @Before
    public void resetApp() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        // Set again before every test because LaunchTest.failingConfigIsTriedThreeTimes points
        // this property at a different server.
        System.setProperty("screenshot.api.base", server.baseUrl());
        // These fields are static, so a value set by one test, such as adDisable = true, would
        // otherwise carry over into the next test.
        AdConfig.adDisable = false;
        AdConfig.showDialogAdCount = 0;
        UserSession.getInstance().logout();
        // Screens of earlier tests are never destroyed: drop their event subscriptions.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static field set to null, the next EventBus.getDefault() builds a fresh bus
        // with no subscribers.
        bus.set(null, null);
        // Clears the previous test's pictures and registers MediaRows under MediaStore.AUTHORITY,
        // so the app's media queries reach it.
        MediaRows.files.clear();
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    /**
     * The device's MediaStore as the picker screens read it: the files a test put there, newest first.
     */
    public static class MediaRows extends ContentProvider {
        /**
         * Absolute paths in the order they were added. The entry at index i gets _ID i + 1, and
         * rows are listed from the end of the list backwards, so the path added last comes first.
         */
        public static final List<String> files = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // This form has no paging: offset 0 and limit Integer.MAX_VALUE return every matching
            // row.
            return rows(uri, projection, 0, Integer.MAX_VALUE);
        }

        // The library's picker pages with the query argument "<limit> offset <offset>".
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // Without a SQL limit argument, super.query falls back to the selection-based query
            // above and so returns every row.
            String limit = args == null ? null : args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            if (limit == null) {
                return super.query(uri, projection, args, signal);
            }
            // For example, "20 offset 40" splits into ["20", "40"], giving limit 20 and offset 40.
            // A limit string without " offset " leaves a one-element array, and page[1] then
            // throws.
            String[] page = limit.split(" offset ");
            return rows(uri, projection, Integer.parseInt(page[1]), Integer.parseInt(page[0]));
        }

        /**
         * Builds a cursor with exactly the requested columns. It walks files from newest to oldest
         * and stops as soon as limit rows are in. If the URI's last segment is a number, it is
         * read as an item id and only the row with that _ID passes.
         */
        private static Cursor rows(Uri uri, String[] projection, int offset, int limit) {
            MatrixCursor cursor = new MatrixCursor(projection);
            String id = uri.getLastPathSegment();
            for (int i = files.size() - 1; i >= 0 && cursor.getCount() < limit; i--) {
                // && binds tighter than ||, so a row is skipped when a numeric id doesn't match.
                // Otherwise the row is skipped while offset is still above zero, and offset only
                // counts down on rows that passed the id test. Example with three files, no id,
                // offset 1 and limit 1: index 2 is skipped (offset goes 1 to 0), and index 1 is
                // returned as _ID 2.
                if (id.matches("\\d+") && Integer.parseInt(id) != i + 1 || offset-- > 0) {
                    continue;
                }
                File file = new File(files.get(i));
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                // Only the image header is read, so width, height and MIME type are available
                // without decoding any pixels.
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getPath(), bounds);
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    switch (projection[c]) {
                        case MediaStore.MediaColumns._ID: row[c] = (long) (i + 1); break;
                        case MediaStore.MediaColumns.DATA: row[c] = file.getPath(); break;
                        case MediaStore.MediaColumns.MIME_TYPE: row[c] = bounds.outMimeType; break;
                        case MediaStore.MediaColumns.WIDTH: row[c] = bounds.outWidth; break;
                        case MediaStore.MediaColumns.HEIGHT: row[c] = bounds.outHeight; break;
                        case MediaStore.MediaColumns.SIZE: row[c] = file.length(); break;
                        case MediaStore.MediaColumns.DURATION: row[c] = 0L; break;
                        case MediaStore.MediaColumns.DATE_ADDED: row[c] = file.lastModified() / 1000; break;
                        // Files in the same folder share a bucket id taken from the parent path's
                        // hash, and share a bucket name taken from the folder's name.
                        case MediaStore.MediaColumns.BUCKET_ID: row[c] = (long) file.getParent().hashCode(); break;
                        case MediaStore.MediaColumns.BUCKET_DISPLAY_NAME: row[c] = file.getParentFile().getName(); break;
                        // Every other requested column, whatever its name, gets the file name.
                        default: row[c] = file.getName();
                    }
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Deletes by path only: the first selection argument has to equal the stored absolute
            // path, and the rest of the selection is ignored.
            return files.remove(args[0]) ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts and updates have no effect; tests add rows by appending to files directly.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a JPEG of w x h with a colour gradient and puts it in the MediaStore.
     */
    protected static String picture(int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Red grows with x, green grows with y, and blue wraps every 256. For example, in
                // a 40 x 30 picture the pixel at (10, 5) gets r = 2550/40 = 63, g = 1275/30 = 42
                // and b = (70 + 65) % 256 = 135.
                bitmap.setPixel(x, y, Color.rgb(x * 255 / w, y * 255 / h, (x * 7 + y * 13) % 256));
            }
        }
        // The name comes from the current file count: pic0.jpg, pic1.jpg and so on. After
        // files.clear() the numbering starts at pic0 again and overwrites an older file with that
        // name.
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "pic" + MediaRows.files.size() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The newest path is listed first by MediaRows, so it becomes child 0 of a picker grid.
        MediaRows.files.add(file.getAbsolutePath());
        return file.getAbsolutePath();
    }

    /**
     * Registers a new account on the server stand-in, buys VIP there if asked (payments on for that
     * call only) and keeps the answer as the logged-in user.
     */
    protected static void loginAs(boolean vip) throws Exception {
        // A random 8-character suffix keeps each registration unique on the shared server.
        String name = "u" + UUID.randomUUID().toString().substring(0, 8);
        ApiModel answer = post("api/doRegister", "username=" + name + "&pwd=" + Md5Util.md5("secret1") + "&loginType=1");
        if (vip) {
            server.setPaymentsEnabled(true);
            try {
                answer = post("api/buyVip", "username=" + name + "&key=0");
            } finally {
                server.setPaymentsEnabled(false);
            }
        }
        // answer holds the buyVip reply when vip is true, and the registration reply otherwise;
        // its obj becomes the session user.
        UserSession.getInstance().saveUser(answer.getObj());
    }

    /**
     * setDoOutput makes the HTTP connection send a POST with form as the body. Reading with the \A
     * delimiter returns the whole reply as one token, which is parsed as ApiModel. A 4xx or 5xx
     * status makes getInputStream throw, which fails the test.
     */
    private static ApiModel post(String path, String form) throws Exception {
        URLConnection connection = new URL(server.baseUrl() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in.useDelimiter("\\A").next(), ApiModel.class);
        }
    }

    // The ad SDK as the launcher starts it.
    protected static void initAds() {
        // Both callbacks are empty; idle() afterwards runs whatever the SDK posted to the main
        // looper.
        TTAdSdkHelper.initSdk(new com.bytedance.sdk.openadsdk.TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String msg) {
            }
        });
        idle();
    }

    /**
     * Wall-clock time of the last picker open, shared across calls and tests. It starts at 0, so
     * the first call doesn't sleep.
     */
    private static long pickerOpened;

    /**
     * Opens the library's picture picker from a main-screen button, with storage access granted,
     * once its grid holds every picture.
     */
    protected static Activity picker(Activity main, int button) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The library takes an open within 800 ms of the last one, by the wall clock, for a double tap.
        Thread.sleep(Math.max(0, pickerOpened + 800 - System.currentTimeMillis()));
        main.findViewById(button).performClick();
        pickerOpened = System.currentTimeMillis();
        // The grid fills asynchronously, so this waits until it shows one child for each file in
        // MediaRows.
        Activity picker = next(main);
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        waitFor(() -> grid.getChildCount() == MediaRows.files.size());
        return picker;
    }

    // Taps the tick of the picker's i-th picture.
    protected static void tick(Activity picker, int i) {
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        // i indexes the grid's laid-out children, so it only reaches pictures that are currently
        // bound to views.
        grid.getChildAt(i).findViewById(com.luck.picture.lib.R.id.btnCheck).performClick();
    }

    // A finger dragged across view from (x1, y1) to (x2, y2).
    protected static void drag(View view, float x1, float y1, float x2, float y2) {
        // All events share down time t. Ten MOVE events, 10 ms apart, each advance a tenth of the
        // way; for example, a drag from (0, 0) to (100, 50) is at (30, 15) on step 3. UP arrives
        // at t + 120 on the end point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), cls));
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity is
        // resumed and laid out.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Starts the screen that from asked for, as Android would.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity,
        // so each started screen is built only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        // The class comes from the intent's component, so only explicit intents can be followed
        // here.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    // Hands child's result back to parent, as Android does when child finishes.
    protected static void returnResult(Activity child, Activity parent) {
        // The child's own intent serves as the request, and receiveResult uses it to find the
        // request code that parent passed to startActivityForResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Runs the main looper, and lets the clock move on, until cond holds (network answers come from other threads).
    protected static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // Each round moves the looper clock 100 ms and runs due tasks, then sleeps 10 ms of real
        // time so background threads can progress. 1000 rounds allow about 100 s of emulated time
        // before failing.
        for (int i = 0; i < 1000; i++) {
            idleFor(100);
            if (cond.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Invisible or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Texts are collected depth-first in child order, and empty TextViews add nothing.
        // QMUIQQFaceView is read separately because it is not a TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof com.qmuiteam.qmui.qqface.QMUIQQFaceView && ((com.qmuiteam.qmui.qqface.QMUIQQFaceView) view).getText() != null) {
            out.add(((com.qmuiteam.qmui.qqface.QMUIQQFaceView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    protected static TextView findText(View view, String text) {
        // The whole text has to match exactly; the result is null when no TextView under view
        // shows it.
        return (TextView) find(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    // The first view of type cls under view.
    protected static <T extends View> T find(View view, Class<T> cls) {
        return cls.cast(find(view, cls::isInstance));
    }

    /**
     * Depth-first: view itself is tested first, then its children in index order; returns the
     * first match, or null if none matches.
     */
    private static View find(View view, java.util.function.Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static Dialog dialog() {
        // Robolectric's most recent dialog, so helpers act on whichever dialog appeared last.
        return ShadowDialog.getLatestDialog();
    }

    protected static void clickText(Dialog dialog, String text) {
        TextView view = findText(dialog.getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in dialog", view);
        view.performClick();
    }
}
