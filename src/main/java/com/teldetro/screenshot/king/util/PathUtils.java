package com.teldetro.screenshot.king.util;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.teldetro.screenshot.king.App;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathUtils {


    /**
     * Returns true only when mkdirs creates something. An existing directory returns false, so
     * false does not mean the directory is missing.
     */
    public static boolean createDirectory(String dirPath) {
        File dirFile = new File(dirPath);
        if (!dirFile.exists()) {
            return dirFile.mkdirs();
        } else if (dirFile.isFile()) {
            return dirFile.mkdirs();
        }

        return false;
    }

    /**
     * Later non-empty sources override earlier ones: getRealPath() beats getPath(), and
     * getCompressPath() beats both whenever isCompressed() is true. getAndroidQToPath() is used
     * only if the path is still empty. A MediaStore content URI is then
     * resolved to a file path.
     */
    public static String getFilePath(LocalMedia media) {
        String path = null;
        if (!TextUtils.isEmpty(media.getPath())) {
            path = media.getPath();
        }
        if (!TextUtils.isEmpty(media.getRealPath())) {
            path = media.getRealPath();
        }
        if (media.isCompressed()) {
            path = media.getCompressPath();
        }

        if (TextUtils.isEmpty(path)) {
            path = media.getAndroidQToPath();
        }

        if (path != null && path.startsWith("content://media")) {
            Uri uri = Uri.parse(path);
            path = getRealPathFromUri(uri);
        }

        return path;
    }


    /**
     * Produces one entry per media, in input order. An entry may be null.
     */
    public static ArrayList<String> getFilePaths(List<LocalMedia> medias) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(getFilePath(media));
        }

        return paths;
    }


    /**
     * Reads the DATA column of the first row, or returns null when the query gives no row. The
     * cursor is closed in finally on every path.
     */
    public static String getRealPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = App.getContext().getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.moveToFirst() ? cursor.getString(column_index) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
