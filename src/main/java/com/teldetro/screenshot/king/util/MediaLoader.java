/*
 * Reads all rows of one MediaStore collection on a new thread, newest id first, and turns each row
 * into a MediaModel. The list is then posted to the callback on the main thread, so the callback
 * can touch views. The three public methods differ only in the collection they read.
 */
package com.teldetro.screenshot.king.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.teldetro.screenshot.king.entity.MediaModel;

import java.util.ArrayList;

/**
 * Reads the device's media from MediaStore off the UI thread and answers on the UI thread.
 */
public class MediaLoader {

    public interface LoadCallback {
        void onLoaded(ArrayList<MediaModel> medias);
    }

    public static void loadImages(Context context, LoadCallback callback) {
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void loadVideos(Context context, LoadCallback callback) {
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, callback);
    }

    public static void loadAudio(Context context, LoadCallback callback) {
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, callback);
    }

    // Newest first.
    private static void load(Context context, Uri uri, LoadCallback callback) {
        // Only the application context is used by the thread, so a slow query does not keep an
        // activity alive.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ArrayList<MediaModel> medias = new ArrayList<>();
            // The projection order fixes the indexes read below: 0 is the id, 1 the file path and
            // 2 the display name.
            String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME};
            // try-with-resources closes the cursor. A null cursor is allowed here and ends in an
            // empty list.
            try (Cursor cursor = app.getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns._ID + " DESC")) {
                while (cursor != null && cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    // The item uri is the collection uri with the id appended, e.g. id 42 gives
                    // that collection's uri ending in "/42".
                    medias.add(new MediaModel(id, ContentUris.withAppendedId(uri, id).toString(), cursor.getString(1), cursor.getString(2)));
                }
            }
            // The list is posted even when it is empty.
            main.post(() -> callback.onLoaded(medias));
        }).start();
    }
}
