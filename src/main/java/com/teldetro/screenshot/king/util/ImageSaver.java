/*
 * Static helpers for image files. saveJpeg names a file by the current time and passes it to
 * saveBitmap, which writes into the app's save folder and then asks the media scanner to index the
 * new file. captureView renders a view into a bitmap that can be saved the same way. getImageSize
 * reads bounds without decoding pixels and corrects for EXIF rotation. deleteImageByPath removes
 * the MediaStore row that matches a file path.
 */
package com.teldetro.screenshot.king.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.teldetro.screenshot.king.App;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageSaver {

    public static void deleteImageByPath(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        // Matches rows whose DATA column equals path exactly. No match deletes nothing, and a null
        // or empty path returns before any query.
        String where = MediaStore.Images.Media.DATA + "=?";
        resolver.delete(uri, where, new String[]{path});
    }

    public static int[] getImageSize(String path) {
        // The 200x200 defaults are always overwritten by outWidth and outHeight, which are -1 when
        // the file cannot be decoded.
        int[] result = {200, 200};
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Bounds-only decode: decodeFile fills only outWidth and outHeight and allocates no pixel
        // memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        result[0] = options.outWidth;
        result[1] = options.outHeight;

        // Stays 1, meaning normal orientation, when EXIF cannot be read, so the decoded sizes are
        // kept.
        int orientation = 1;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Exif 方向 6、8 表示旋转 90°/270°，宽高互换
        if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            // For example, a 4000x3000 file tagged rotate-90 reports {3000, 4000}.
            result[0] = options.outHeight;
            result[1] = options.outWidth;
        }

        return result;
    }

    public static String generateFileName() {
        // Names have one-second resolution, so two saves in the same second get the same name, and
        // the later one overwrites the earlier file.
        return "IMG_" + timeStamp() + ".jpg";
    }

    public static String timeStamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINESE).format(new Date());
    }


    public static Bitmap captureView(View view) {
        // The bitmap takes the view's current size, so the view must already be laid out. A width
        // or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }


    /**
     * 保存bitmap为JPEG照片
     */

    public static String saveJpeg(Context context, Bitmap bitmap) {
        // Quality 100 is the top of the 0 to 100 JPEG range. Returns the absolute path, or null if
        // writing failed.
        return saveBitmap(context, bitmap, Bitmap.CompressFormat.JPEG, generateFileName(), 100);
    }


    public static void scanMediaFile(Context context, String file) {
        // The scan runs asynchronously. The callback receives the indexed content uri and
        // rebroadcasts it as a scan-file intent.
        MediaScannerConnection.scanFile(
                context,
                //path 路径,
                new String[]{file}, null, (path, uri) -> {
                    //扫描完之后刷新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                }
        );
    }


    /**
     * Bitmap保存到本地
     *
     * @param context  会话
     * @param bitmap   图片
     * @param format   压缩格式
     * @param fileName 文件名称
     * @param quality  保存质量(0~100)
     * @return 图片保存路径, null if the file could not be written
     */
    public static String saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format,
                                     String fileName, int quality) {
        // The folder comes from the application object, not from context, and is not created here,
        // so a missing folder makes the stream fail and the method return null.
        File file = new File(App.getContext().getSaveFolderPath(), fileName);

        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // A false result from compress is turned into an exception, so it reaches the same
            // catch that returns null.
            if (!bitmap.compress(format, quality, fileOutputStream)) {
                throw new IOException("compress failed: " + file);
            }
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The media scan and log run only after try-with-resources has closed the stream.
        String path = file.getAbsolutePath();
        //保存完图片之后，需要刷新系统相册，发一个广播，多媒体就会去扫描
        scanMediaFile(context, path);
        Log.d("Q_TAG", "saveBitmap(context, bitmap, format, fileName, quality): " + path);
        return path;
    }
}
