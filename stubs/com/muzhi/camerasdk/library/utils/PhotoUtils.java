// Stand-in for the photo helper of the muzhi CameraSDK library, which no registry serves.
package com.muzhi.camerasdk.library.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

public final class PhotoUtils {
    public static Bitmap getBitmap(String path) {
        if (path == null || !new File(path).isFile()) return null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth <= 0 || o.outHeight <= 0) return null;
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int max = Math.max(1, Math.max(dm.widthPixels, dm.heightPixels));
        int side = Math.max(o.outWidth, o.outHeight);
        int sample = 1;
        while ((side + sample - 1) / sample > max) sample *= 2;
        BitmapFactory.Options d = new BitmapFactory.Options();
        d.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, d);
    }
}
